package codec

import android.util.Base64

/** Bytes to and from standard Base64 text (no line breaks). */
object ByteCodec {
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}

package mainthread

import android.os.Handler
import android.os.Looper

/** A Handler on the main thread. */
object MainHandler {
    @JvmStatic
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

/*
 * Reads string values from the native library kw and uses them to decrypt Base64 text with
 * javax.crypto. The library is loaded in the object's init block, which runs before any external
 * function is called. Each getter passes the application context from AppContextHolder to one
 * native function and returns that function's result unchanged. The index selectors choose between
 * those getters. decrypt chains them together: two text substitutions, Base64 decoding, splitting
 * off a 16-byte prefix, setting up the cipher from names supplied by the native code, and decoding
 * the output with the charset.
 */
package com.telsalor.secretkey

import android.content.Context
import appcontext.AppContextHolder

object NativeKeyHelper {

    init {
        System.loadLibrary("kw")
    }

    // Implemented in libkw; these names are bound by the native library.
    private external fun a(context: Context): String
    private external fun b(context: Context): String
    private external fun c(context: Context): String
    private external fun d(context: Context): String
    private external fun ck(context: Context): Boolean

    private external fun j(context: Context): String
    private external fun k(context: Context): String
    private external fun l(context: Context): String
    private external fun m(context: Context): String
    private external fun n(context: Context): String
    private external fun o(context: Context): String
    private external fun p(context: Context): String

    private external fun i(context: Context): String
    private external fun e(context: Context): String
    private external fun f(context: Context): String
    private external fun h(context: Context): String


    private val context: Context
        get() = AppContextHolder.getContext()

    fun getSourceStart(): String = a(context)
    fun getSourceEnd(): String = b(context)
    fun getTargetStart(): String = c(context)
    fun getTargetEnd(): String = d(context)

    fun isKeyValid(): Boolean = ck(context)

    fun getRegionA(): String = j(context)
    fun getRegionB(): String = k(context)
    fun getRegionC(): String = l(context)
    fun getRegionD(): String = m(context)
    fun getRegionE(): String = n(context)
    fun getRegionF(): String = o(context)
    fun getRegionG(): String = p(context)

    /**
     * Only 0 and 1 have their own branches. Any other index, including negative ones, falls to the
     * last branch, so 5 returns getRegionD().
     */
    fun getValueByIndex(index: Int): String {
        return when (index) {
            0 -> getRegionA()
            1 -> getRegionF()
            else -> getRegionD()
        }
    }

    /**
     * Follows the same pattern as getValueByIndex: 0 and 1 are mapped explicitly, and an index
     * such as 7 returns getRegionE().
     */
    fun getValueByIndexAlt(index: Int): String {
        return when (index) {
            0 -> getRegionB()
            1 -> getRegionG()
            else -> getRegionE()
        }
    }

    fun getDefaultValue(index: Int): String = getRegionC()

    fun getHashAlgorithm(): String = i(context)
    fun getKeyAlgorithm(): String = f(context)
    fun getCharsetName(): String = h(context)
    fun getCipherTransform(): String = e(context)

    fun decrypt(encrypted: String?): String? {
        if (encrypted.isNullOrEmpty()) return null

        // The replacements run in order, so the second one works on the text that the first has
        // already changed.
        val stripped = encrypted
            .replace(getSourceStart(), getSourceEnd())
            .replace(getTargetStart(), getTargetEnd())

        val combined = android.util.Base64.decode(stripped, android.util.Base64.NO_PADDING)

        // The first 16 bytes serve as both key and IV; the rest is the ciphertext.
        val iv = ByteArray(16) { combined[it] }
        // For 48 decoded bytes, the first 16 become the key and IV bytes and the remaining 32
        // become the ciphertext passed to doFinal.
        val cipherBytes = ByteArray(combined.size - 16) { combined[it + 16] }

        val cipher = javax.crypto.Cipher.getInstance(getCipherTransform())
        val key = javax.crypto.spec.SecretKeySpec(iv, getKeyAlgorithm())
        val ivSpec = javax.crypto.spec.IvParameterSpec(iv)

        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, ivSpec)
        val decrypted = cipher.doFinal(cipherBytes)

        // Null comes back only for null or empty input. Errors from decoding, the cipher or the
        // charset lookup are not caught here and reach the caller.
        return String(decrypted, java.nio.charset.Charset.forName(getCharsetName()))
    }
}

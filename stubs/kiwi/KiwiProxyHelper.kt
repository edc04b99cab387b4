// Stand-in for the Kiwi proxy SDK (native, not served): not the vendor's code. With no native library
// here it has no proxy to offer: every lookup answers port "0" and a failure code, which the caller
// reads as "no proxy, keep the URL as it is".
package kiwi

import android.content.Context

object KiwiProxyHelper {
    /** Result code when the native proxy library is not there to answer. */
    const val RESULT_NO_LIBRARY = -1

    private val noProxy = Triple("", "0", RESULT_NO_LIBRARY)

    @Volatile
    private var context: Context? = null

    fun setup(context: Context) {
        this.context = context.applicationContext
    }

    fun getProxyInfo(mode: Int): Triple<String, String, Int> = noProxy

    fun getPushProxyInfo(mode: Int): Triple<String, String, Int> = noProxy

    fun getAppGuardProxyInfo(mode: Int): Triple<String, String, Int> = noProxy
}

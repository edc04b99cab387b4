/*
 * Rewrites the arguments of proxied calls so that an AttributionSource argument carries AppGuard's
 * current package and uid on Android S and later. On older releases, or without such an argument,
 * the arguments pass on unchanged.
 */
package hook

import android.os.IInterface
import com.telsalor.appguard.client.AppGuard
import contentmirror.AttributionSourceProxy
import packageinfo.ContextHooker
import compat.SdkCompat
import util.ArrayUtils
import java.lang.reflect.Method

class AppGuardHook(base: IInterface) : BaseHook(base) {
    override fun rewriteArgs(method: Method?, os: Array<Any?>?) {
        try {
            if (SdkCompat.isAtLeastS()) {
                // Only when supported and an argument of type AttributionSource is present does it
                // get AppGuard's current package and uid.
                val index: Int = ArrayUtils.indexOfType(os, AttributionSourceProxy.TYPE)
                if (index < 0) {
                    return
                }
                val appInfo: Any? = os?.get(index)
                ContextHooker.applyPackageRecursive(
                    appInfo,
                    AppGuard.instance.getCurrentPackage(),
                    AppGuard.instance.getAGUid()
                )
            }
        } catch (e: java.lang.Exception) {
            // Any exception while rewriting is printed and swallowed, so rewriteArgs returns
            // normally instead of throwing.
            e.printStackTrace()
        }
    }
}

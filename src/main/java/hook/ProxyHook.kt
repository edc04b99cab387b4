package hook

import android.os.IInterface
import guest.GuestAppManager
import contentmirror.AttributionSourceProxy
import packageinfo.ContextHooker
import compat.SdkCompat
import util.ArrayUtils
import java.lang.reflect.Method

open class ProxyHook(base: IInterface) : BaseHook(base) {
    override fun rewriteArgs(method: Method?, os: Array<Any?>?) {
        // A null or empty argument list leaves nothing to rewrite.
        if (os == null || os.size == 0) {
            return
        }

        // A guest package name in the first argument is replaced by the host's
        if (os[0] is String && GuestAppManager.current().isGuestPackage(os[0] as String?)) {
            os[0] = GuestAppManager.current().guestPackage
        }

        try {
            if (SdkCompat.isAtLeastS()) {
                // Without an argument of type AttributionSource the call passes on with its
                // arguments unchanged.
                val index: Int = ArrayUtils.indexOfType(os, AttributionSourceProxy.TYPE)
                if (index < 0) {
                    return
                }
                val typeInfo: Any? = os[index]
                ContextHooker.applyUid(typeInfo, GuestAppManager.current().uid)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}

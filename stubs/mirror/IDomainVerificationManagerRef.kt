// Stand-in for the virtual-space engine's mirror of
// android.content.pm.verify.domain.IDomainVerificationManager (a host program, not rebuilt here):
// not the engine's code. Keeps no state: finds its Stub.asInterface by reflection (null where this
// Android has none).
package mirror

import android.os.IBinder
import android.os.IInterface
import reflect.ReflectCall

object IDomainVerificationManagerRef {

    object Stub {
        @JvmStatic
        val asInterface: ReflectCall<IInterface>? = runCatching {
            ReflectCall<IInterface>(
                Class.forName("android.content.pm.verify.domain.IDomainVerificationManager\$Stub")
                    .getDeclaredMethod("asInterface", IBinder::class.java)
            )
        }.getOrNull()
    }
}

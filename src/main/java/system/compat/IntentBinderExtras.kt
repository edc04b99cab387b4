/*
 * Puts a binder into an Intent's extras under a key and reads it back, null when absent.
 */
package system.compat

import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/** Carries a binder inside an Intent's extras. */
object IntentBinderExtras {

    @JvmStatic
    fun putBinder(intent: Intent, key: String, binder: IBinder?) {
        // The new Bundle is merged into the intent's extras, so other extras stay.
        val extras = Bundle()
        extras.putBinder(key, binder)
        intent.putExtras(extras)
    }

    @JvmStatic
    fun getBinder(intent: Intent?, key: String): IBinder? =
        runCatching { intent?.extras?.getBinder(key) }.getOrNull()
}

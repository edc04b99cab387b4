// Stand-in for the virtual-space engine's intent redirector (a host program, not rebuilt here): not
// the engine's code. Keeps no state: a clone's intent travels inside a host intent, with the
// clone's user id, as two extras; parseRedirect reads them back out.
package core

import android.content.Intent
import com.telsalor.appguard.os.AGRuntime

object FillInRedirector {

    private const val EXTRA_INTENT = "_AG_|_intent_"
    private const val EXTRA_USER_ID = "_AG_|_user_id_"
    private const val ACTION_BROADCAST = "_AG_|_broadcast_"

    /** A clone's intent and the user id it is for. */
    class Redirect(val intent: Intent?, val userId: Int)

    /** The clone's intent inside [target], or null when it carries none; [remove] takes it out. */
    @JvmStatic
    fun parseRedirect(target: Intent, remove: Boolean): Redirect? {
        if (!target.hasExtra(EXTRA_INTENT)) return null
        @Suppress("DEPRECATION")
        val redirect =
            Redirect(target.getParcelableExtra(EXTRA_INTENT), target.getIntExtra(EXTRA_USER_ID, -1))
        if (remove) {
            target.removeExtra(EXTRA_INTENT)
            target.removeExtra(EXTRA_USER_ID)
        }
        return redirect
    }

    @JvmStatic
    fun setExtrasClassLoader(intent: Intent, loader: ClassLoader?) {
        intent.setExtrasClassLoader(loader)
    }

    /** The host broadcast that delivers [intent] to the clone in [userId]. */
    @JvmStatic
    fun wrapBroadcast(intent: Intent, userId: Int): Intent =
        Intent(ACTION_BROADCAST)
            .setPackage(AGRuntime.get().hostPackageName)
            .putExtra(EXTRA_INTENT, intent)
            .putExtra(EXTRA_USER_ID, userId)
}

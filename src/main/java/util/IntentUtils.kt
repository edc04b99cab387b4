package util

import android.content.Intent

object IntentUtils {
    /** Extra that marks an intent as sent by this app on a guest's behalf. */
    const val EXTRA_MARK = "_host_marked_"

    @JvmStatic
    fun markIntent(intent: Intent) {
        intent.putExtra(EXTRA_MARK, true)
    }
}

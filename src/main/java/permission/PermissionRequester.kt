/*
 * Permission names are collected through chained permission calls. request then either answers at
 * once, when every name is already granted, or adds a RequestFragment that asks the system and
 * reports back. The fragment gets the names through its arguments and the listener through a
 * field, then removes itself. A recreated fragment has lost its listener, so it removes itself
 * without asking. Names build up across calls and nothing clears them.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions from an activity. The request runs in a small headless fragment,
 * which reports the answer to the listener and removes itself.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    /**
     * Order is kept and duplicates are skipped, e.g. permission(A, B).permission(A) holds [A, B].
     */
    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String): PermissionRequester {
        names.forEach { if (it !in permissions) permissions.add(it) }
        return this
    }

    fun request(listener: PermissionResultListener) {
        val wanted = permissions.toList()
        if (wanted.isEmpty()) return
        if (wanted.all { isGranted(activity, it) }) {
            listener.onGranted(wanted, true)
            return
        }
        // No fragment is added to a finishing or destroyed activity, so the request is dropped and
        // the listener is never called.
        if (activity.isFinishing || activity.isDestroyed) return
        val fragment = RequestFragment()
        fragment.arguments = Bundle().apply { putStringArray(RequestFragment.KEY_PERMISSIONS, wanted.toTypedArray()) }
        fragment.listener = listener
        // commitAllowingStateLoss lets this run after the state is saved instead of throwing.
        activity.supportFragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /** Holds one request; not kept across recreation (the listener would be gone). */
    class RequestFragment : Fragment() {
        var listener: PermissionResultListener? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val names = arguments?.getStringArray(KEY_PERMISSIONS)
            if (savedInstanceState != null || listener == null || names == null) {
                remove()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(names, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = mutableListOf<String>()
            val denied = mutableListOf<String>()
            // A name with no grant result at its index counts as denied.
            permissions.forEachIndexed { i, name ->
                if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(name) else denied.add(name)
            }
            val l = listener
            // The listener is cleared first, so any later result returns at the null check and
            // each fragment reports at most once.
            remove()
            if (l == null) return
            // A mixed answer calls both methods: onGranted with all false, then onDenied.
            if (granted.isNotEmpty()) l.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) {
                // No rationale to show after a refusal means the system will not ask again.
                @Suppress("DEPRECATION")
                val never = denied.any { !shouldShowRequestPermissionRationale(it) }
                l.onDenied(denied, never)
            }
        }

        private fun remove() {
            listener = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "PermissionRequester"
            const val KEY_PERMISSIONS = "permissions"
            const val REQUEST_CODE = 0x5051
        }
    }
}

package compat

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder

object PermissionChecker {
    /**
     * Whether this app holds the permissions: all of them when requireAll, else at least one.
     * An empty list counts as held.
     */
    fun check(permissions: Array<String>?, requireAll: Boolean): Boolean {
        if (permissions.isNullOrEmpty()) return true
        val context = AppContextHolder.Instance.appContext()
        val granted = permissions.map {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return if (requireAll) granted.all { it } else granted.any { it }
    }
}

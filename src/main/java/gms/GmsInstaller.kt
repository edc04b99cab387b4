package gms

import com.telsalor.appguard.remote.AGAppInstallerResult
import guest.GuestAppManager

/**
 * Puts the Google service packages (services framework, Play services, Play Store) into a clone
 * id from the host's own copies. A package the host lacks is skipped; callers check afterwards
 * which packages the space holds.
 */
object GmsInstaller {

    private val PACKAGES = listOf(
        "com.google.android.gsf",
        "com.google.android.gms",
        "com.android.vending",
    )

    /** Installs every Google package the space lacks into [userId]; true when all are there after. */
    fun install(userId: Int): Boolean {
        val gm = GuestAppManager.getInstance()
        for (pkg in PACKAGES) {
            if (gm.isInstalledAsUser(userId, pkg)) continue
            val result = gm.installPackage(pkg, userId)
            if (result.code != AGAppInstallerResult.SUCCESS) return false
        }
        return PACKAGES.all { gm.isInstalledAsUser(userId, it) }
    }
}

/*
 * Installs an app on the shadow device, clones it into space 2 and launches it, then sends badge
 * broadcasts through BadgeManager.dispatch. It checks the count BadgeNotifier keeps for each
 * package and space: both the AOSP and the HTC intents must land on space 2's count, and space 0
 * stays 0.
 */
package badge

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.account.proxy.BadgeNotifier
import com.telsalor.appguard.server.am.AppActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.GuestPackageManager

/** Launcher badge broadcasts from a running clone reach that clone's icon count. */
@RunWith(RobolectricTestRunner::class)
class BadgeTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Registers the package with Robolectric's package manager, with an APK path and a Main
     * activity, so the engine can clone it.
     */
    private fun installOnDevice(pkg: String) {
        val appInfo = ApplicationInfo().apply {
            packageName = pkg
            sourceDir = "/data/app/$pkg/base.apk"
            publicSourceDir = sourceDir
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo })
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
    }

    @Test
    fun badgeCountFromACloneReachesItsIcon() {
        val pkg = "com.example.chat"
        installOnDevice(pkg)
        // Cloning into space 2 must answer code 0 and the launch must succeed, so the clone is
        // running when the badges arrive.
        assertEquals(0, GuestPackageManager.instance.installPackage(pkg, 2).code)
        assertTrue(AppActivityManager.get().launchApp(app, pkg, 2))

        // The clone in space 2 posts an AOSP badge update; a component-style (HTC) one follows.
        val aosp = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count_package_name", pkg)
            .putExtra("badge_count_class_name", "$pkg.Main")
            .putExtra("badge_count", 5)
        assertTrue(BadgeManager.dispatch(aosp))
        assertEquals(5, BadgeNotifier.getInstance().getBadgeCount(pkg, 2))
        // Space 0 of the same package is untouched, because counts are kept per space.
        assertEquals(0, BadgeNotifier.getInstance().getBadgeCount(pkg, 0))

        // The component is given as package/.Main, the short class form; its count of 7 replaces
        // the earlier 5 rather than adding to it.
        val htc = Intent("com.htc.launcher.action.SET_NOTIFICATION")
            .putExtra("com.htc.launcher.extra.COMPONENT", "$pkg/.Main")
            .putExtra("com.htc.launcher.extra.COUNT", 7)
        assertTrue(BadgeManager.dispatch(htc))
        assertEquals(7, BadgeNotifier.getInstance().getBadgeCount(pkg, 2))

        // Unknown actions are not handled; a zero count clears the icon's badge.
        assertFalse(BadgeManager.dispatch(Intent("some.other.BADGE").putExtra("count", 9)))
        // A copy of the AOSP intent with the count overridden to 0; dispatch still reports it
        // handled.
        assertTrue(BadgeManager.dispatch(Intent(aosp).putExtra("badge_count", 0)))
        assertEquals(0, BadgeNotifier.getInstance().getBadgeCount(pkg, 2))
    }
}

package support

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs what is posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds; the backend, the engine and IO work answer on their own threads. */
fun waitFor(what: String = "the condition", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    idle()
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(10)
        idle()
    }
}

/** Puts an app with a launcher activity on the (fake) device. */
fun installOnDevice(pkg: String, label: String) {
    val appInfo = ApplicationInfo().apply {
        packageName = pkg
        nonLocalizedLabel = label
        sourceDir = "/data/app/$pkg/base.apk"
        publicSourceDir = sourceDir
    }
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo; versionName = "1.0" })
    val launcher = ComponentName(pkg, "$pkg.MainActivity")
    pm.addActivityIfNotPresent(launcher)
    pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

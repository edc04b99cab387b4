package support

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.bean.IAppInfoBean
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

/** Puts [pkg] on the device and clones it as the add-app dialogs do. */
fun cloneOnDevice(pkg: String, label: String) {
    installOnDevice(pkg, label)
    var done = false
    AppOptionViewModel().installAsync(RuntimeEnvironment.getApplication(), pkg, "", IAppInfoBean.CLONE, null, "install_clone", 0) { _, _ -> done = true }
    waitFor("clone of $pkg") { done }
}

/** The next activity [from] starts, waited for on the host's clock as well (the splash's timers), bounded. */
fun nextStarted(from: Activity): Intent? {
    val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
    var next = shadowOf(from).nextStartedActivity
    while (next == null && System.nanoTime() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
        next = shadowOf(from).nextStartedActivity
    }
    return next
}

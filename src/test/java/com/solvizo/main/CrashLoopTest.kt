/*
 * Launches a clone from a MainActivity host, then reports its process dead four times and waits
 * for the engine to run it again after each death. Before each death, the clock advances by
 * CrashLoopGuard.CRASH_WINDOW_MS. The dialog is checked absent before each death, so it can only
 * appear after the fourth. The final check finds GappCrashLoopDialog by its TAG on the main
 * screen's fragment manager and requires it to have a view.
 */
package com.solvizo.main

import android.os.Looper
import com.qualenor.multispace.main.MainActivity
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.base.guestapp.common.CrashLoopGuard
import com.solvizo.dialog.GappCrashLoopDialog
import com.telsalor.appguard.server.am.AppActivityManager
import guest.GuestAppManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.waitFor
import java.time.Duration
import support.cloneOnDevice

/** A clone that keeps dying right after the engine starts it again brings the crash-loop dialog. */
@RunWith(RobolectricTestRunner::class)
class CrashLoopTest {

    @Test
    fun cloneDyingFourTimesInARowShowsTheCrashLoopDialog() {
        val app = RuntimeEnvironment.getApplication()
        cloneOnDevice("com.example.game", "Game")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppOptionViewModel().launchAppNow(main, GuestAppMMKVUtils.getInstallAppRecord("com.example.game", 0, IAppInfoBean.CLONE)!!, "click")
        // The first death is only reported once the clone is running.
        waitFor("launch") { GuestAppManager.getInstance().isAppRunning("com.example.game", 0) }

        // Each death comes as the crash window of its launch closes, one cooldown after the last.
        repeat(4) { death ->
            assertNull(main.supportFragmentManager.findFragmentByTag(GappCrashLoopDialog.TAG))
            // idleFor moves the main looper's clock forward and runs whatever falls due in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CrashLoopGuard.CRASH_WINDOW_MS))
            AppActivityManager.get().onProcessDied(app, "com.example.game", 0)
            // The next death is only reported after the restart, so each one follows a fresh
            // launch.
            waitFor("restart after death ${death + 1}") { GuestAppManager.getInstance().isAppRunning("com.example.game", 0) }
        }

        waitFor("crash-loop dialog") { main.supportFragmentManager.findFragmentByTag(GappCrashLoopDialog.TAG) != null }
        assertNotNull(main.supportFragmentManager.findFragmentByTag(GappCrashLoopDialog.TAG)?.view)
    }
}

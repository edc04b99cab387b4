/*
 * A single test that walks the app lock end to end on the password page. It opens the setup dialog
 * by its tag, enters the PIN and its confirmation, and turns the lock on. It then keeps the
 * activity controller so it can drive the screen through stop and restart. After the restart, the
 * `ScreenLockManager` singleton must show its lock view until the right PIN is typed into the
 * window.
 */
package com.qualenor.multispace.lock

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import com.solvizo.setting.PasswordActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import support.idle

/** The app lock as a user meets it: set in settings, asked for when the app comes back. */
@RunWith(RobolectricTestRunner::class)
class ScreenLockTest {

    private fun type(root: View, pin: String) {
        findInput(root).setText(pin)
        idle()
    }

    private fun findInput(v: View): PasswordInputView {
        // `isShown` needs the view and every ancestor to be visible and attached, so a hidden
        // input in the same tree is passed over and the visible one is picked.
        if (v is PasswordInputView && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) runCatching { return findInput(v.getChildAt(i)) }
        throw NoSuchElementException("no PasswordInputView")
    }

    @Test
    fun passwordSetInSettingsLocksTheAppWhenItComesBack() {
        // The controller is kept so the lifecycle can be stepped by hand later.
        val controller = Robolectric.buildActivity(PasswordActivity::class.java).setup()
        val screen = controller.get()
        screen.binding.hitAppPassword.performClick()
        idle()
        val setup = screen.supportFragmentManager.findFragmentByTag("AppPasswordDialog") as DialogFragment
        type(setup.requireView(), "1234")
        // The second identical entry is the confirmation that saves the password.
        type(setup.requireView(), "1234")
        screen.binding.hitAppLock.performClick()
        assertTrue(SpaceMMKVUtils.getAppLockState())

        // Leaving to the home screen and coming back puts the lock over the screen.
        controller.pause().stop()
        // The activity returns through restart, start and resume, as it would coming back from the
        // home screen.
        controller.restart().start().resume()
        // Advances the main looper's clock by one second, running anything posted with a delay up
        // to then before the lock is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val lock = ScreenLockManager.getInstance()
        assertTrue(lock.isLockViewShown())
        // The lock view sits inside the activity's window, so the input is searched from the decor
        // view.
        type(screen.window.decorView, "0000")
        assertTrue(lock.isLockViewShown())
        type(screen.window.decorView, "1234")
        assertFalse(lock.isLockViewShown())
    }
}

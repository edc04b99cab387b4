/*
 * Robolectric tests of the app password and the features that depend on it. They cover the setup
 * dialog's confirmation, the verify dialog for a locked clone, the password page's per-space lock
 * switches, a VIP-gated privacy switch, the calculator disguise and the launcher icon switch.
 * Password tests store the password first, then open the screen that checks it. The shared helpers
 * `type` and `findInput` find an input anywhere in a dialog's view tree and then let posted work
 * run, so each check sees the effect of the last entry.
 */
package com.qualenor.multispace.lock

import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.main.MainActivity
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.utils.LauncherIconManager
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.CalculatorView
import com.qualenor.multispace.widget.PasswordInputView
import com.solvizo.dialog.AppLockDialogFragment
import com.solvizo.dialog.PasswordSetupDialog
import com.solvizo.setting.PasswordActivity
import com.solvizo.setting.PrivacySettingsActivity
import com.solvizo.setting.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.idle
import support.waitFor

/** The app password: set through its setup dialog, then asked for before a locked clone opens. */
@RunWith(RobolectricTestRunner::class)
class LockDialogsTest {

    @get:Rule
    val backendRule = BackendRule()

    /**
     * Built only when a test first uses it, so the page, privacy-screen and calculator-free tests
     * never create it; `setup()` takes it through create, start and resume so dialogs can be shown
     * on it.
     */
    private val host: FragmentActivity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    private fun type(root: View, pin: String) {
        // Setting the whole PIN as text is how each entry reaches the dialog; `idle()` runs
        // afterwards so anything the entry posts has run before the test asserts.
        val input = findInput(root)
        input.setText(pin)
        idle()
    }

    private fun findInput(v: View): PasswordInputView {
        if (v is PasswordInputView) return v
        // A child subtree with no input throws, and `runCatching` swallows that so the loop tries
        // the next child. The first match, searching depth first, returns straight out of
        // `findInput` through the inline lambda.
        if (v is ViewGroup) for (i in 0 until v.childCount) runCatching { return findInput(v.getChildAt(i)) }
        // Reached for a leaf view that is not an input, and for a group in which no child held
        // one.
        throw NoSuchElementException("no PasswordInputView")
    }

    @Test
    fun passwordSetThenLockedCloneAsksAndOnlyTheRightOneOpens() {
        // Setup: the confirmation must match the first entry before the password is kept.
        var saved: String? = null
        // `saved` stays null until the dialog accepts a confirmed PIN; the callback both records
        // it and persists it, so the test checks each.
        val setup = PasswordSetupDialog.newInstance("App").setPasswordCallback { saved = it; SpaceMMKVUtils.saveAppPwd(it) }
        setup.show(host.supportFragmentManager, "setup")
        idle()
        type(setup.requireView(), "1234")
        // "4321" does not confirm "1234", so nothing is saved. The next "1234" is then taken as a
        // matching confirmation, which means the first entry survives a mismatch.
        type(setup.requireView(), "4321")
        assertNull(saved)
        type(setup.requireView(), "1234")
        assertEquals("1234", saved)
        assertEquals("1234", SpaceMMKVUtils.getAppPwd())

        // A locked clone: the dialog stays up and nothing opens on a wrong password.
        var opened = 0
        val verify = AppLockDialogFragment.create().setOnSuccess { opened++ }
        verify.show(host.supportFragmentManager, "verify")
        idle()
        // A wrong PIN must leave the success callback uncalled, the dialog showing, and the
        // input's error set to the `password_error` string.
        type(verify.requireView(), "0000")
        assertEquals(0, opened)
        assertTrue(verify.dialog!!.isShowing)
        assertEquals(host.getString(res.AppResources.StringRes.password_error), findInput(verify.requireView()).error?.toString())

        // The right PIN runs `onSuccess` exactly once and removes the dialog, so a lookup by its
        // tag returns null.
        type(verify.requireView(), "1234")
        assertEquals(1, opened)
        assertNull(host.supportFragmentManager.findFragmentByTag("verify"))
    }

    @Test
    fun passwordPageListsTheSpacesAndALockedSpaceAsksForThePasswordOnReturn() {
        SpaceMMKVUtils.saveAppPwd("1234")
        // A second space besides the existing current one ("Space"), so the test can check that
        // only the clicked row's switch turns on.
        SpaceMMKVUtils.setSpaceApp(SpaceItem(id = 2, name = "Work"))
        val page = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        val rows = page.findViewById<RecyclerView>(res.R.id.rv_space)
        // Only rows the list has laid out are searched; `first` throws if no row has that name.
        fun row(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(res.R.id.tv_space_name).text.toString() == name }
        assertEquals(SpaceMMKVUtils.getAllSpace().size, rows.childCount)

        // Locking the current space asks for the app password first.
        row("Space").performClick()
        idle()
        // The row click opens the verify dialog under this tag; `!!` fails the test if it was
        // never shown.
        val verify = page.supportFragmentManager.findFragmentByTag("VerifyPasswordDialog")!!
        type(verify.requireView(), "1234")
        assertTrue(row("Space").findViewById<SwitchCompat>(res.R.id.sw_space_lock).isChecked)
        assertFalse(row("Work").findViewById<SwitchCompat>(res.R.id.sw_space_lock).isChecked)

        // Back on the home screen the locked space shows the lock screen, not its clones.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polled rather than asserted right away, since the home screen shows the lock only once
        // it has read the stored lock state.
        waitFor("lock screen") { home.findViewById<View>(res.R.id.ll_lock).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(res.R.id.content_view).visibility)
    }

    @Test
    fun aFreeUserCannotTurnOnAVipPrivacyFeature() {
        SpaceMMKVUtils.saveAppPwd("1234")
        val screen = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()
        // No purchase or sign-in is set up, so this is a free user tapping a VIP row.
        screen.binding.llShakeToHome.performClick()

        assertFalse(TokenStore.isShakeToHome())
        assertFalse(screen.binding.switchShakeToHome.isChecked)
        // The tap is turned into a launch of the VIP page instead of a stored setting.
        assertEquals(VipActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun calculatorDisguiseOpensOnlyWithThePasswordTypedOnIt() {
        SpaceMMKVUtils.saveAppPwd("2580")
        val calc = CalculatorView(host)
        host.setContentView(calc)
        var opened = 0
        calc.setPasswordListener { opened++ }

        // Each key is found by its exact label and clicked, so the test presses keys as a user
        // would.
        fun press(vararg keys: String) = keys.forEach { key -> findKey(calc, key).performClick() }

        // Sums work as on any calculator, and a wrong code opens nothing.
        press("2", "5", "+", "3", "=")
        // "25+3" never spells the password, so the listener stays silent while the sum 25 + 3 = 28
        // shows.
        assertEquals(0, opened)
        assertEquals("28", displayText(calc))
        // A negative result can be summed on.
        press("AC", "3", "-", "5", "=")
        assertEquals("-2", displayText(calc))
        // The sum continues from the shown -2: -2 + 1 = -1.
        press("+", "1", "=")
        assertEquals("-1", displayText(calc))
        // 2581 differs from 2580 only in its last digit, which is still not enough to unlock.
        press("AC", "2", "5", "8", "1")
        assertEquals(0, opened)
        assertEquals(View.VISIBLE, calc.visibility)

        // AC clears first, then the exact digits 2580 fire the listener once and the view hides
        // itself.
        press("AC", "2", "5", "8", "0")
        assertEquals(1, opened)
        assertEquals(View.GONE, calc.visibility)
    }

    @Test
    fun launcherAliasSwitchLeavesExactlyOneEnabled() {
        val pm = host.packageManager
        val default = ComponentName(host.packageName, "com.qualenor.multispace.LauncherIconDefault")
        val special = ComponentName(host.packageName, "com.qualenor.multispace.LauncherIconSpecial")

        // `true` turns on the special alias and turns off the default one.
        LauncherIconManager.setLauncherIcon(host, true)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(default))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(special))

        // `false` reverses both, and the calendar-mode flag reads false afterwards.
        LauncherIconManager.setLauncherIcon(host, false)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(default))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(special))
        assertFalse(SpaceMMKVUtils.isCalendarMode())
    }

    private fun findKey(v: View, label: String): View {
        val found = ArrayList<View>()
        v.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case. After "2" is
        // pressed the display also reads "2", so only a TextView whose text equals the label
        // exactly and that has a click listener counts as a key.
        return found.first { it is TextView && it.text.toString() == label && it.hasOnClickListeners() }
    }

    private fun displayText(calc: CalculatorView): String =
        calc.findViewById<TextView>(res.R.id.display).text.toString()
}

/*
 * Drives a first launch from the splash screen through the welcome and guide screens, then checks
 * where it lands and what the main screen offers. Each screen is built from the intent its
 * predecessor started, so the order of clicks matters. The backend is given a newer version before
 * the splash is built, and the test checks that exactly one device, with the default channel, was
 * bound along the way.
 */
package com.qualenor.multispace.splash

import android.widget.TextView
import backend.BackendRule
import com.qualenor.multispace.guide.GuideActivity
import com.qualenor.multispace.guide.WelcomeActivity
import com.qualenor.multispace.main.MainActivity
import com.solvizo.base.BindDeviceViewModel
import com.solvizo.dialog.UpdateDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.AppResources
import support.idle
import support.waitFor
import support.nextStarted

/** A fresh install binds its channel on the way to the main screen, which then offers the newer version. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    /**
     * JUnit reads rules through a public getter, so the annotation targets the Kotlin property's
     * getter.
     */
    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun newerVersionIsOfferedOnTheFirstStart() {
        val app = RuntimeEnvironment.getApplication()
        // The last argument is the forced flag; false makes this an optional update.
        backend.setVersion(app.packageName, "9.1.0", "Faster clones", false)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        welcome.binding.agreeButton.performClick()
        val guide = Robolectric.buildActivity(GuideActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // The pager is moved to its final page, and the main looper is idled so the page change is
        // handled before the complete button is clicked.
        guide.binding.viewPager.currentItem = guide.pages.size - 1
        idle()
        guide.binding.completeButton.performClick()

        // The main screen's intent is read through the splash activity, not the guide.
        val next = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // One entry whose "cid" is the default channel means one bind happened and it used that
        // channel.
        assertEquals(listOf(BindDeviceViewModel.defaultChannel), backend.devices().values.map { it["cid"] })
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        // The dialog only appears after the version answer arrives, so the tag is polled rather
        // than read once.
        waitFor("the update dialog") { main.supportFragmentManager.findFragmentByTag("UpdateDialogFragment") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("UpdateDialogFragment") as UpdateDialogFragment
        // The version name gets a "V" prefix, so 9.1.0 shows as "V9.1.0".
        assertEquals("V9.1.0", dialog.requireView().findViewById<TextView>(AppResources.Ids.tv_version_name).text.toString())
    }
}

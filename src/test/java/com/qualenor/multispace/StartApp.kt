package com.qualenor.multispace

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendRule
import com.qualenor.multispace.guide.GuideActivity
import com.qualenor.multispace.guide.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import support.idle

/**
 * The README's start: the backend stand-in runs, Robolectric creates the manifest's Application,
 * then the launcher activity starts and a new user goes through consent and guide to the main
 * screen. Each screen's class and the texts it shows are printed on the way.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun newUserReachesMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        assertTrue(app is MultiSpaceApp)

        // The launcher entry of the manifest, as the home screen would start it.
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity" }
        val splash = start(launch)
        show(splash)

        // First start: the splash opens the consent screen.
        val welcome = start(next(splash)) as WelcomeActivity
        show(welcome)
        welcome.binding.agreeButton.performClick()

        val guide = start(next(welcome)) as GuideActivity
        show(guide)
        // The user leafs through the pages; the last one offers the finish button.
        for (page in 1 until guide.pages.size) {
            guide.binding.viewPager.currentItem = page
            idle()
            show(guide, "page ${page + 1}")
        }
        assertTrue(guide.binding.completeButton.isShown)
        guide.binding.completeButton.performClick()
        idle()
        assertTrue(guide.isFinishing)
        assertTrue(welcome.isFinishing)

        // Agreeing set the splash going: SDK set-up, referrer, ad window, then the main screen.
        val main = awaitStarted(splash, Duration.ofSeconds(30))
        assertEquals("com.qualenor.multispace.main.MainActivity", main.component?.className)
        println("-> ${main.component?.className}")
        assertTrue(splash.isFinishing)
        val mainScreen = start(main)
        show(mainScreen)
    }

    private fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val component = checkNotNull(intent.component) { "implicit intent $intent" }
        // The launcher entry is an alias; the activity behind it is its target.
        val info = app.packageManager.getActivityInfo(component, 0)
        val className = info.targetActivity ?: info.name
        val cls = Class.forName(className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    private fun next(from: Activity): Intent =
        checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }

    /** The splash's work runs partly off the main thread; this waits for it, bounded. */
    private fun awaitStarted(from: Activity, limit: Duration): Intent {
        val deadline = System.nanoTime() + limit.toNanos()
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("${from.javaClass.simpleName} started nothing within $limit")
    }

    private fun show(activity: Activity, label: String = "") {
        val texts = mutableListOf<String>()
        collectTexts(activity.window.decorView, texts)
        println("== ${activity.javaClass.name}${if (label.isEmpty()) "" else " ($label)"}")
        texts.forEach { println("   $it") }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        // Shown and on screen: a pager's neighbouring pages are laid out but off screen.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}

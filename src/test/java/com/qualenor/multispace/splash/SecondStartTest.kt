package com.qualenor.multispace.splash

import android.os.Looper
import backend.BackendRule
import com.qualenor.multispace.utils.SpaceMMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Once consent and guide are done, a later start goes from the splash straight to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SecondStartTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun secondStartSkipsConsentAndGuide() {
        // What the guide's finish stored on the first start.
        SpaceMMKVUtils.spaceFirstLaunch = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        var next = shadowOf(splash).nextStartedActivity
        while (next == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals("com.qualenor.multispace.main.MainActivity", next?.component?.className)
        assertTrue(splash.isFinishing)
    }
}

package com.qualenor.multispace.splash

import backend.BackendRule
import com.qualenor.multispace.utils.SpaceMMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.nextStarted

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

        val next = nextStarted(splash)
        assertEquals("com.qualenor.multispace.main.MainActivity", next?.component?.className)
        assertTrue(splash.isFinishing)
    }
}

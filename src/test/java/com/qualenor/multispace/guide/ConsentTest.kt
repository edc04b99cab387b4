package com.qualenor.multispace.guide

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import backend.BackendRule
import com.qualenor.multispace.splash.SplashActivity
import com.qualenor.multispace.webview.WebViewActivity
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.AppResources

/**
 * The consent screen inflates through its binding with the texts the code reads, its two links
 * open the terms and the privacy page, and declining closes the app without reaching the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun consentLinksAndDecline() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toWelcome = shadowOf(splash).nextStartedActivity
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, toWelcome).setup().get()

        // The policy line is built from the resources, each title a link.
        val terms = welcome.getString(AppResources.string.gpp_item_terms_of_use)
        val privacy = welcome.getString(AppResources.string.gpp_item_privacy_policy)
        val policy = welcome.binding.policyText.text as Spanned
        assertEquals(String.format(welcome.getString(AppResources.string.welcome_privacy_policy), terms, privacy), policy.toString())
        val links = policy.getSpans(0, policy.length, ClickableSpan::class.java).sortedBy { policy.getSpanStart(it) }
        assertEquals(listOf(terms, privacy), links.map { policy.subSequence(policy.getSpanStart(it), policy.getSpanEnd(it)).toString() })

        links[0].onClick(welcome.binding.policyText)
        assertPage(shadowOf(welcome).nextStartedActivity, AppUrls.termsUrl)
        links[1].onClick(welcome.binding.policyText)
        assertPage(shadowOf(welcome).nextStartedActivity, AppUrls.privacyUrl)

        // Declining closes consent and the splash; nothing goes on to the main screen.
        welcome.binding.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(welcome.isFinishing)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    private fun assertPage(intent: Intent, url: String) {
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(url, intent.getStringExtra(WebViewActivity.EXTRA_URL))
    }
}

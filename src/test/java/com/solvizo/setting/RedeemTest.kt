/*
 * Redeems promo codes on RedeemActivity. setUp clears StandInStore, user info, rights and token so
 * each test starts logged out with no rights, and tearDown clears StandInStore again. redeem
 * builds a fresh screen per code, types it in and clicks redeem. A valid code opens
 * RedeemVipActivity with its offer id. A used or unknown code raises its own error toast and
 * starts nothing, and a logged-out redeem goes to LoginActivity.
 */
package com.solvizo.setting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiService
import backend.BackendRule
import com.android.billingclient.api.StandInStore
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.user.LoginActivity
import com.qualenor.multispace.utils.SpaceMMKVUtils
import network.AppUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.R
import support.waitFor

/** Promo codes through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RedeemTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        StandInStore.reset()
        SpaceMMKVUtils.setUserInfo(null)
        SpaceMMKVUtils.setRightInfo(emptyList())
        TokenStore.setToken("")
    }

    @After
    fun tearDown() {
        StandInStore.reset()
    }

    @Test
    fun validPromoCodeOpensItsOfferAndUsedOrUnknownCodesAreRefused() {
        // A signed-in session is needed first, because a logged-out redeem only leads to login.
        backendRule.signUp("promo@example.com")
        backend.addPromoCode("SPRING50", "offer-spring", 0)

        // The lower-case entry still opens the offer added as SPRING50.
        val first = redeem("spring50")
        waitFor { shadowOf(first).peekNextStartedActivity() != null }
        val offer = shadowOf(first).nextStartedActivity
        assertEquals(RedeemVipActivity::class.java.name, offer.component?.className)
        assertEquals("offer-spring", offer.getStringExtra(RedeemVipActivity.EXTRA_OFFER_ID))

        // The same code a second time is refused as already used, with error 100549.
        val again = redeem("SPRING50")
        waitFor { toastText() == again.getString(R.string.redeemError100549) }
        assertNull(shadowOf(again).nextStartedActivity)

        // A code the backend never had gets error 100548.
        val unknown = redeem("NOPE1234")
        waitFor { toastText() == unknown.getString(R.string.redeemError100548) }
        assertNull(shadowOf(unknown).nextStartedActivity)
    }

    @Test
    fun redeemWhileLoggedOutAsksForLogin() {
        backend.addPromoCode("LOGIN1", "offer-login", 0)
        val screen = redeem("LOGIN1")
        // The login screen may be started from the activity or the application context, so both
        // are checked.
        val next = shadowOf(screen).nextStartedActivity
            ?: shadowOf(screen.application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // No request was made: the code is still unused.
        backendRule.signUp("later@example.com")
        // The same code now redeems, which shows the earlier attempt left it unused.
        val later = redeem("LOGIN1")
        waitFor { shadowOf(later).peekNextStartedActivity() != null }
        assertEquals("offer-login", shadowOf(later).nextStartedActivity.getStringExtra(RedeemVipActivity.EXTRA_OFFER_ID))
    }

    private fun redeem(code: String): RedeemActivity {
        // A fresh screen per code keeps the previous attempt's started intents apart.
        val screen = Robolectric.buildActivity(RedeemActivity::class.java, Intent()).setup().get()
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.findViewById<View>(R.id.btn_redeem).performClick()
        return screen
    }

    private fun api(): ApiService = AppUrls.create(ApiService::class.java)

    /**
     * Returns null when no toast was shown. Otherwise it prefers the toast's text, falling back to
     * a TextView set as its view when that text is empty, so custom-view toasts can be matched
     * too.
     */
    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }
            ?: (toast.view as? TextView)?.text?.toString()
    }
}

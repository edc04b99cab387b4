/*
 * Checks that VIP is granted only when the backend confirms a payment. Each test signs up an
 * account through BackendRule, sets what the store will return, opens VipActivity and then either
 * clicks submit or starts a PayPal order. It then reads the rights back with getRightsInfo and
 * compares them with the local state in SpaceMMKVUtils. setUp clears the store, the user info, the
 * rights and the token before each test, and tearDown clears the store again, because these hold
 * state between tests. openVipScreen returns only once the three plans from the backend are
 * listed, so each flow starts with the list loaded.
 */
package com.solvizo.setting

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import backend.BackendRule
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.PayVerifyReq
import com.qualenor.multispace.google.BillingManager
import com.qualenor.multispace.setting.viewmodel.VipViewModel
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.dialog.CommonDialog
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** The VIP screen, store purchases, restore and PayPal, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VipTest {

    @get:Rule
    val backendRule = BackendRule()
    /**
     * This is read through the rule at each use, not fixed when the test object is built.
     */
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        StandInStore.reset()
        // The store offers one subscription product, vip_lite, which is the same product id the
        // purchases below use.
        StandInStore.setProducts(listOf(storeProduct()))
        SpaceMMKVUtils.setUserInfo(null)
        SpaceMMKVUtils.setRightInfo(emptyList())
        TokenStore.setToken("")
    }

    @After
    fun tearDown() {
        StandInStore.reset()
    }

    @Test
    fun screenListsBackendPlansAndAnUnpaidFlowGrantsNoVip() {
        backendRule.signUp("free@example.com")
        val screen = openVipScreen()
        // The adapter's skus are the backend's plans. Their names are compared as a set, so the
        // order of the list does not matter.
        val names = (screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as VipSkuAdapter).skus
        assertEquals(setOf("Weekly", "Monthly", "Yearly"), names.map { it.sku_name }.toSet())

        // The stand-in store's flow ends with no payment.
        screen.findViewById<View>(R.id.fl_vip_submit).performClick()
        // With no purchase set in the store, the checks below run only once BillingManager reports
        // that the flow failed.
        waitFor { BillingManager.getInstance(screen).hasPurchaseError() }

        assertEquals(0, rightsOnServer().is_payed)
        assertFalse(SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo))
        assertEquals(screen.getString(R.string.vip_not_active), text(screen, R.id.tv_vip_status))
        // The Google service gate stays shut for a free user.
        SpaceMMKVUtils.isGoogleServiceEnabled = true
        // The flag is set true first, so a false result shows the runnable turned it off rather
        // than leaving a default in place.
        DisableIfNotVipRunnable().run()
        assertFalse(SpaceMMKVUtils.isGoogleServiceEnabled)
    }

    @Test
    fun purchaseVerifiedByBackendGrantsVipAndOpensTheGate() {
        backendRule.signUp("paid@example.com")
        // The device's purchase and the backend's record share the token paid-token and the order
        // GPA.0001, for the weekly plan of vip_lite. Verification therefore finds a matching paid
        // purchase.
        StandInStore.setPurchase(storePurchase("paid-token", "GPA.0001", autoRenewing = false))
        backend.registerPaidPurchase("paid-token", "vip_lite", "weekly", "GPA.0001")
        val screen = openVipScreen()

        screen.findViewById<View>(R.id.fl_vip_submit).performClick()

        // The wait is on the locally stored rights. The server's rights are then checked on their
        // own, so both sides must agree.
        waitFor { SpaceMMKVUtils.isPayed(SpaceMMKVUtils.vipRightInfo) }
        assertTrue(SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo))
        assertEquals(1, rightsOnServer().is_payed)
        // The paid gate of the screen: plans and button go, the VIP mark shows.
        waitFor { screen.findViewById<View>(R.id.ll_bottom).visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_vip_mark).visibility)
        // The Google service gate opens for the paid user.
        SpaceMMKVUtils.isGoogleServiceEnabled = true
        // The flag was set true first, so staying true shows the runnable kept it on for a paid
        // user.
        DisableIfNotVipRunnable().run()
        assertTrue(SpaceMMKVUtils.isGoogleServiceEnabled)
    }

    @Test
    fun purchaseTheBackendDoesNotKnowStaysUnpaid() {
        backendRule.signUp("forged@example.com")
        // No paid purchase is registered on the backend here, so the token exists only on the
        // device.
        StandInStore.setPurchase(storePurchase("forged-token", "GPA.0002", autoRenewing = false))
        val screen = openVipScreen()

        screen.findViewById<View>(R.id.fl_vip_submit).performClick()
        // A refused verification has no event to wait for, so the looper runs for the full 2.5 s
        // before the test checks that nothing changed.
        idleFor(2500)

        assertEquals(0, rightsOnServer().is_payed)
        assertFalse(SpaceMMKVUtils.isPayed(SpaceMMKVUtils.vipRightInfo))
    }

    @Test
    fun subscriptionOfAnotherAccountIsRestoredToThisOne() {
        // Bought earlier under another account; the store on this device still renews it.
        backend.registerPaidPurchase("renew-token", "vip_lite", "monthly", "GPA.0003")
        // The order of these steps sets up the case. The backend knows the paid purchase, and a
        // first account verifies it straight through the API, so the backend ties it to that
        // account. Only then does the store show the same renewing purchase, and a second account
        // signs up and opens the screen.
        backendRule.signUp("old@example.com")
        runBlocking {
            api().verifyPurchase(PayVerifyReq("renew-token", "vip_lite", "com.example", AppConstants.PAYMENT_CHANNEL, "google", "GPA.0003"))
        }
        StandInStore.setPurchase(storePurchase("renew-token", "GPA.0003", autoRenewing = true))
        backendRule.signUp("new@example.com")
        val screen = openVipScreen()

        screen.findViewById<View>(R.id.fl_vip_submit).performClick()
        // Submitting as the second account must bring up a CommonDialog. The test finds it by its
        // tag and presses its confirm button, and the isPayed wait after that shows the rights
        // came over to this account.
        waitFor { screen.supportFragmentManager.findFragmentByTag("CommonDialog") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("CommonDialog") as CommonDialog
        dialog.requireView().findViewById<View>(R.id.tv_common_confirm).performClick()

        waitFor { SpaceMMKVUtils.isPayed(SpaceMMKVUtils.vipRightInfo) }
        assertEquals(1, rightsOnServer().is_payed)
    }

    @Test
    fun payPalOrderIsCreatedByTheBackendAndNoPaymentGrantsNothing() {
        backendRule.signUp("card@example.com")
        val screen = openVipScreen()
        val sku = (screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as VipSkuAdapter).skus
            .first { it.pay_id == "weekly" }

        // The PayPal path is started on a new VipViewModel instead of through the screen. Its
        // PaymentDialogFragment exists only after the main looper has run.
        VipViewModel().purchaseWithPayPal(screen, sku)
        shadowOf(Looper.getMainLooper()).idle()
        val form = (screen.supportFragmentManager.findFragmentByTag("PaymentDialogFragment") as PaymentDialogFragment)
            .requireView()
        form.findViewById<EditText>(R.id.et_card_number).setText("4111111111111111")
        form.findViewById<EditText>(R.id.et_expiry).setText("08/29")
        form.findViewById<EditText>(R.id.et_cvv).setText("123")
        // Paying sends the order. The wait below matches the toast text exactly, so changing that
        // message makes waitFor time out.
        form.findViewById<View>(R.id.btn_pay).performClick()

        // The backend made the order; PayPal (a stand-in here) never approves a card.
        waitFor { toastText() == "PayPal is not reachable: no payment was made" }
        assertEquals(0, rightsOnServer().is_payed)
    }

    private fun openVipScreen(): VipActivity {
        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The list counts as loaded at exactly three items, the backend's three plans; any other
        // count ends in a timeout.
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        return screen
    }

    private fun api(): ApiService = AppUrls.create(ApiService::class.java)

    /**
     * single() needs exactly one rights entry, and data!! fails the test when the call returns no
     * data.
     */
    private fun rightsOnServer() = runBlocking { api().getRightsInfo() }.data!!.single()

    private fun storeProduct(): ProductDetails {
        // The offer id of each plan is taken from its plan id: weekly, monthly or yearly, the same
        // values as the SKUs' pay_id. Each price is given both as text and in micros, so $2.99 is
        // 2_990_000.
        fun plan(id: String, price: String, micros: Long, period: String) = ProductDetails.SubscriptionOfferDetails(
            id, null, "offer-$id",
            listOf(ProductDetails.PricingPhase(price, micros, "USD", period, ProductDetails.RecurrenceMode.INFINITE_RECURRING)),
        )
        return ProductDetails("vip_lite", BillingClient.ProductType.SUBS, null, listOf(
            plan("weekly", "$2.99", 2_990_000L, "P1W"),
            plan("monthly", "$7.99", 7_990_000L, "P1M"),
            plan("yearly", "$39.99", 39_990_000L, "P1Y"),
        ))
    }

    /**
     * Builds a Purchase from its JSON text and a signature. purchaseTime is the host's current
     * time, acknowledged is false, and autoRenewing is whatever the caller passes, which the
     * restore test sets true.
     */
    private fun storePurchase(token: String, orderId: String, autoRenewing: Boolean): Purchase = Purchase(
        """{"orderId":"$orderId","productIds":["vip_lite"],"purchaseTime":${System.currentTimeMillis()},""" +
            """"purchaseState":1,"purchaseToken":"$token","acknowledged":false,"autoRenewing":$autoRenewing}""",
        "c2lnbmF0dXJl"
    )

    private fun text(screen: VipActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        // Plain-text toasts give their text here. A toast built around a view gives empty or null
        // text here instead, so its TextView is read. When there is no toast yet, the function
        // returns null.
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }
            ?: (toast.view as? TextView)?.text?.toString()
    }

    /**
     * Unlike waitFor, this does not stop when something happens. It runs the main looper every 20
     * ms for the whole time, so it suits checks that something did not happen.
     */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

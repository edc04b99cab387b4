package com.solvizo.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.google.BillingManager
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R

/** VIP and store purchases through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class VipTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start(0)
        System.setProperty(AppUrls.BASE_URL_PROPERTY, backend.baseUrl())
        StandInStore.reset()
        SpaceMMKVUtils.setUserInfo(null)
        SpaceMMKVUtils.setRightInfo(emptyList())
        TokenStore.setToken("")
    }

    @After
    fun tearDown() {
        StandInStore.reset()
        backend.stop()
        System.clearProperty(AppUrls.BASE_URL_PROPERTY)
    }

    @Test
    fun vipScreenListsBackendProductsAndFreeUserStaysFreeWithoutPayment() {
        signUp("free@example.com")
        StandInStore.setProducts(listOf(storeProduct()))

        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        val names = (list.adapter as VipSkuAdapter).skus.map { it.sku_name }
        assertEquals(setOf("Weekly", "Monthly", "Yearly"), names.toSet())

        // The store flow opens and ends with no payment.
        screen.findViewById<View>(R.id.fl_vip_submit).performClick()
        waitFor { BillingManager.getInstance(screen).hasPurchaseError() }

        val rights = runBlocking { api().getRightsInfo() }.data!!.single()
        assertEquals(0, rights.is_payed)
        assertFalse(SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo))
        assertEquals(screen.getString(R.string.vip_not_active), screen.findViewById<TextView>(R.id.tv_vip_status).text.toString())
    }

    @Test
    fun storePurchaseVerifiedByBackendUnlocksVip() {
        signUp("paid@example.com")
        StandInStore.setProducts(listOf(storeProduct()))
        StandInStore.setPurchase(storePurchase("paid-token", "GPA.0001"))
        backend.registerPaidPurchase("paid-token", "vip_lite", "weekly", "GPA.0001")

        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        screen.findViewById<View>(R.id.fl_vip_submit).performClick()

        waitFor { SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo) }
        assertTrue(SpaceMMKVUtils.isPayed(SpaceMMKVUtils.vipRightInfo))
        assertEquals(1, runBlocking { api().getRightsInfo() }.data!!.single().is_payed)
    }

    @Test
    fun storePurchaseTheBackendDoesNotKnowStaysUnpaid() {
        signUp("forged@example.com")
        StandInStore.setProducts(listOf(storeProduct()))
        StandInStore.setPurchase(storePurchase("forged-token", "GPA.0002"))

        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        screen.findViewById<View>(R.id.fl_vip_submit).performClick()
        // The store hands the purchase over and the app asks the backend, which refuses it.
        idleFor(2500)

        assertEquals(0, runBlocking { api().getRightsInfo() }.data!!.single().is_payed)
        assertFalse(SpaceMMKVUtils.isPayed(SpaceMMKVUtils.vipRightInfo))
    }

    private fun api(): ApiService = AppUrls.create(ApiService::class.java)

    /** Registers through the app's API and keeps the session as the login screens do. */
    private fun signUp(email: String) {
        runBlocking {
            api().sendEmailCode(SendEmailCodeReq(email))
            val resp = api().registerByEmail(EmailRegisterReq(email, "secret1", backend.lastCode(email))).data!!
            TokenStore.setToken(resp.token)
            SpaceMMKVUtils.setUserInfo(resp.user ?: api().getUserInfo().data)
        }
    }

    private fun storeProduct(): ProductDetails {
        val weekly = ProductDetails.PricingPhase("$2.99", 2_990_000L, "USD", "P1W",
            ProductDetails.RecurrenceMode.INFINITE_RECURRING)
        val monthly = ProductDetails.PricingPhase("$7.99", 7_990_000L, "USD", "P1M",
            ProductDetails.RecurrenceMode.INFINITE_RECURRING)
        val yearly = ProductDetails.PricingPhase("$39.99", 39_990_000L, "USD", "P1Y",
            ProductDetails.RecurrenceMode.INFINITE_RECURRING)
        return ProductDetails("vip_lite", BillingClient.ProductType.SUBS, null, listOf(
            ProductDetails.SubscriptionOfferDetails("weekly", null, "offer-weekly", listOf(weekly)),
            ProductDetails.SubscriptionOfferDetails("monthly", null, "offer-monthly", listOf(monthly)),
            ProductDetails.SubscriptionOfferDetails("yearly", null, "offer-yearly", listOf(yearly)),
        ))
    }

    private fun storePurchase(token: String, orderId: String): Purchase = Purchase(
        """{"orderId":"$orderId","productIds":["vip_lite"],"purchaseTime":${System.currentTimeMillis()},""" +
            """"purchaseState":1,"purchaseToken":"$token","acknowledged":false,"autoRenewing":false}""",
        "c2lnbmF0dXJl"
    )

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

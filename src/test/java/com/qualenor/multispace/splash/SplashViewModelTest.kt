package com.qualenor.multispace.splash

import android.os.Looper
import api.ApiService
import backend.BackendRule
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash's start-up work against the backend: install referrer, ad window by server time, rights. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun referrerServerTimeAndRightsReachTheBackend() {
        // A paid-campaign install: the referrer the Play service handed over at first start.
        SpaceMMKVUtils.installReferrerUrl = "utm_source=ads&utm_medium=cpc"
        val vm = SplashViewModel()

        await { done -> vm.resolveInstallReferrer(done) }
        val device = backend.devices().values.single { it["referrer"] == "utm_source=ads&utm_medium=cpc" }
        assertEquals(false, device["is_organic"])
        assertTrue(SpaceMMKVUtils.isInstallReferrerResolved())
        assertFalse(SpaceMMKVUtils.isOrganicUser())

        // First launch of a campaign user: the ad window starts at the server's time.
        await { done -> vm.awaitAdThen(done) }
        assertTrue(SpaceMMKVUtils.hasAdGappLimitStart())
        assertFalse(SpaceMMKVUtils.isAdGappLimitSettled())
        // A day later by the server's clock (the device clock has not moved) the window is over.
        backend.advanceClock(25L * 60 * 60 * 1000)
        await { done -> vm.awaitAdGapp(false, done) }
        assertTrue(SpaceMMKVUtils.isAdGappLimitSettled())

        // A signed-in user's rights come from the backend: present, and unpaid without a purchase.
        val api = AppUrls.create(ApiService::class.java)
        val login = runBlocking {
            api.sendEmailCode(SendEmailCodeReq("new.user@example.com"))
            api.registerByEmail(EmailRegisterReq("new.user@example.com", "secret123", backend.lastCode("new.user@example.com"))).data!!
        }
        TokenStore.setToken(login.token)
        SpaceMMKVUtils.setUserInfo(login.user)
        await { done -> vm.getRightsInfo(onLoaded = done) }
        assertNotNull(SpaceMMKVUtils.getVipRightInfo())
        assertFalse(SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()))
    }

    /** Starts [action] with a completion callback and waits for it, bounded. */
    private fun await(action: (() -> Unit) -> Unit) {
        var finished = false
        action { finished = true }
        val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (!finished && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("no answer within 20 s", finished)
    }
}

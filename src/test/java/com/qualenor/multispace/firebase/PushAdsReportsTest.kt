package com.qualenor.multispace.firebase

import android.app.NotificationManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.ad.AdManager
import com.solvizo.base.ad.onStatusNoLoadOrEnded
import com.solvizo.base.report.AppEventReporter
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push rewards, event reports and the splash ad, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushAdsReportsTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer.start(0)
        System.setProperty(AppUrls.BASE_URL_PROPERTY, backend.baseUrl())
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(AppUrls.BASE_URL_PROPERTY)
    }

    @Test
    fun pushWithRewardClaimsItOnce() {
        signUp("push@example.com")
        backend.addPushTask(7L, 3)
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("title" to "A gift", "body" to "3 days of VIP", "push_task_id" to "7", "reward_type" to "2"))
            .build()
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        // The notification opens the app with the push's payload.
        val context = RuntimeEnvironment.getApplication()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val taskId = PushPayload.parseFrom(shadowOf(notification.contentIntent).savedIntent)!!.parseTaskId()!!

        val results = mutableListOf<Boolean>()
        PushRewardClaimer.claim(taskId) { results += it }
        waitFor { results.size == 1 }
        PushRewardClaimer.claim(taskId) { results += it }
        waitFor { results.size == 2 }
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun eventReachesBackendIntake() {
        AppEventReporter.reportStart()
        waitFor { backend.events().any { it.asJsonObject["event_name"].asString == "app_start" } }
    }

    @Test
    fun failedAdLoadLetsSplashGoOn() {
        // No backend: the splash ad list cannot be fetched.
        backend.stop()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        var wentOn = false
        AdManager.showSplash(activity, container, TextView(activity)) { status ->
            onStatusNoLoadOrEnded(status) { wentOn = true }
        }
        waitFor { wentOn }

        // The interstitial finds no fill and the caller goes on as well.
        var ended = false
        AdManager.showAd(activity, "SHOW_AD_FROM_SPACE") { status -> onStatusNoLoadOrEnded(status) { ended = true } }
        waitFor { ended }
    }

    /** An account signed in on this device, made through the app's API. */
    private fun signUp(email: String) = runBlocking {
        val api = AppUrls.create(ApiService::class.java)
        api.sendEmailCode(SendEmailCodeReq(email))
        val login = api.registerByEmail(EmailRegisterReq(email, "secret1", backend.lastCode(email))).data!!
        TokenStore.setToken(login.token)
        SpaceMMKVUtils.setUserInfo(login.user)
    }

    /** Runs the main looper until the condition holds; the backend answers on its own threads. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

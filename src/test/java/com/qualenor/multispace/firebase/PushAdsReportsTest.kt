/*
 * Robolectric tests for push messages, event reports and ads, run against the server held by
 * BackendRule. Push messages enter through AppFirebaseMessagingService built with
 * Robolectric.buildService. The task id is read back from the resulting notification's intent and
 * claimed through PushRewardClaimer. Ad and report tests call AdManager, CustomDialogAdManager and
 * AppEventReporter directly and collect callback results in lists, polling with waitFor because
 * results arrive asynchronously. Within a test, backend.stop and backendRule.start switch the
 * server off and on.
 */
package com.qualenor.multispace.firebase

import android.app.NotificationManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.BackendRule
import com.google.firebase.messaging.RemoteMessage
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.ad.AdManager
import com.solvizo.base.ad.custom.AdCache
import com.solvizo.base.ad.custom.AdDialog
import com.solvizo.base.ad.custom.CustomDialogAdManager
import android.widget.ImageView
import com.solvizo.base.report.AppEventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.waitFor

/** Push token and rewards, event reports and the ads, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushAdsReportsTest {

    @get:Rule
    val backendRule = BackendRule()
    /**
     * Read through the rule on each use, so the tests always act on the rule's current server.
     */
    private val backend get() = backendRule.server

    @Test
    fun pushWithRewardClaimsItOnce() {
        // An account is signed up before the reward is claimed.
        backendRule.signUp("push@example.com")
        // Registers push task 7 on the backend, and the message data carries the same id as the
        // string "7".
        backend.addPushTask(7L, 3)
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("title" to "A gift", "body" to "3 days of VIP", "push_task_id" to "7", "reward_type" to "2"))
            .build()
        // The service is created by Robolectric so it has a context, and onMessageReceived is
        // called directly as the messaging library would call it.
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        // The notification opens the app with the push's payload.
        val context = RuntimeEnvironment.getApplication()
        // single() fails the test if the message posted no notification or more than one.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The content intent's saved intent is what a tap would deliver, so parsing it back shows
        // the task id travels in the notification, and each !! fails on a missing value.
        val taskId = PushPayload.parseFrom(shadowOf(notification.contentIntent).savedIntent)!!.parseTaskId()!!

        val results = mutableListOf<Boolean>()
        // The same task is claimed twice: the first is expected to succeed and the second to be
        // refused.
        PushRewardClaimer.claim(taskId) { results += it }
        // Each claim is awaited before the next starts, so the results list follows call order.
        waitFor { results.size == 1 }
        PushRewardClaimer.claim(taskId) { results += it }
        waitFor { results.size == 2 }
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun newPushTokenIsUploaded() {
        // onNewToken is called directly, and the token must then appear in the backend's device
        // records and be marked uploaded locally.
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        waitFor { backend.devices().values.any { it["push_token"] == "fcm-token-1" } }
        waitFor { SpaceMMKVUtils.isPushTokenUploaded("fcm-token-1") }
    }

    @Test
    fun eventsReachBackendIntakes() {
        AppEventReporter.reportStart()
        // reportStart must reach the events intake and reportPageOpen the analytics intake, each
        // found by its event_name.
        waitFor { backend.events().any { it.asJsonObject["event_name"].asString == "app_start" } }
        AppEventReporter.reportPageOpen()
        waitFor { backend.analytics().any { it.asJsonObject["event_name"].asString == "vip_page_open" } }
    }

    @Test
    fun failedAdsLetTheCallerGoOnAndABackendAdShows() {
        // No backend: the splash ad list cannot be fetched, the container is hidden.
        backend.stop()
        // A plain AppCompatActivity hosts a bare FrameLayout as the ad container.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val splash = mutableListOf<String>()
        // The callback collects status strings, and with the server down exactly one,
        // AD_STATUS_NO_LOAD, is expected.
        AdManager.showSplash(activity, container, TextView(activity)) { splash += it }
        waitFor { splash.isNotEmpty() }
        assertEquals(listOf(AdManager.AD_STATUS_NO_LOAD), splash)

        // The interstitial finds no fill: its fail path ends the caller's wait.
        val interstitial = mutableListOf<String>()
        // The placement string is passed as it stands, and the single status must be
        // AD_STATUS_LOAD_FAIL.
        AdManager.showAd(activity, "SHOW_AD_FROM_SPACE") { interstitial += it }
        waitFor { interstitial.isNotEmpty() }
        assertEquals(listOf(AdManager.AD_STATUS_LOAD_FAIL), interstitial)

        // With the backend up, its splash ad is put in the container.
        backendRule.start()
        // Registers one ad on the backend, with its image URL pointing at the backend's own file
        // path.
        backend.addAd("1", "s1", "Spring", backend.baseUrl() + "files/none.png", "https://example.org/")
        val shown = mutableListOf<String>()
        AdManager.showSplash(activity, container, TextView(activity)) { shown += it }
        // Only the container is checked: it must gain one child, and that child must be an
        // ImageView.
        waitFor { container.childCount == 1 }
        assertTrue(container.getChildAt(0) is ImageView)
    }

    @Test
    fun dialogAdsRotateAndKeepTheirGap() {
        // Two ads are registered, and three requests return a, b, a, so selection wraps back to
        // the first after the last.
        backend.addAd("2", "a", "First", backend.baseUrl() + "files/a.png", "https://example.org/a")
        backend.addAd("2", "b", "Second", backend.baseUrl() + "files/b.png", "https://example.org/b")
        val ids = mutableListOf<String?>()
        repeat(3) {
            // The first lambda sets dismissed on what it receives, and the second records the
            // returned ad's id or null. Awaiting each request keeps the three in order.
            CustomDialogAdManager.requestAd("PLATFORM_CUSTOM", { it.dismissed = true }) { ids += it?.adInfo?.adId }
            waitFor { ids.size == it + 1 }
        }
        assertEquals(listOf("a", "b", "a"), ids)

        // Within three days of the last dialog ad none is asked for and the caller goes on at once.
        AdCache.saveDialogShowTime()
        var wentOn = false
        AdDialog.show(RuntimeEnvironment.getApplication()) { wentOn = true }
        assertTrue(wentOn)
    }
}

package app.callnotify

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import android.os.Looper
import com.telsalor.appguard.server.am.AppActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.GuestPackageManager
import stub.StubServiceRegistry
import support.idle
import support.installOnDevice
import java.time.Duration

/** A call ringing in a running clone shows the host's call banner until the ringing stops. */
@RunWith(RobolectricTestRunner::class)
class CallNotifierTest {

    /** The host's stub service for the clone's process slot, as the engine starts it. */
    class SlotService : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun callBanners(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { CallNotifier.isOwnCallAlert(it) }

    @Test
    fun ringingPostsTheCallBannerAndItGoesWhenTheRingingEnds() {
        val pkg = "com.example.chat"
        installOnDevice(pkg, "Chat")
        assertEquals(0, GuestPackageManager.instance.installPackage(pkg, 1).code)
        assertTrue(AppActivityManager.get().launchApp(app, pkg, 1))
        StubServiceRegistry.get().service = Robolectric.setupService(SlotService::class.java)

        CallNotifier.handleAudioModeChange(AudioManager.MODE_RINGTONE)
        idle()
        val banner = callBanners().single()
        assertEquals(Notification.CATEGORY_CALL, banner.category)
        assertEquals("来电", banner.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())

        // A mode flip right after the ring (call set-up) keeps the banner; once the stale window
        // has passed, the normal mode takes it away.
        CallNotifier.handleAudioModeChange(AudioManager.MODE_NORMAL)
        assertEquals(1, callBanners().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        CallNotifier.handleAudioModeChange(AudioManager.MODE_NORMAL)
        assertEquals(0, callBanners().size)
    }
}

/*
 * Shows UpdateDialogFragment for a version fetched from the backend, once forced and once
 * optional. Each test sets the version on the backend and reads it back with a blocking ApiService
 * call, so the bean is what the app would receive. It then shows the dialog under its TAG and
 * idles the main looper so the fragment's view exists. The forced case checks hidden close
 * controls and that back or outside touches leave it showing; the optional case closes it from its
 * close icon.
 */
package com.solvizo.dialog

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import api.ApiService
import backend.BackendRule
import com.qualenor.multispace.bean.AppVersionBean
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.AppResources
import support.idle

/** The update dialog for a version the backend marks as forced, and for an optional one. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun forcedUpdateCannotBeDismissed() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        backend.setVersion(host.packageName, "9.9.9", "Important fixes", true)
        // runBlocking waits for the suspend call, and data!! fails the test if the response
        // carried no data.
        val bean: AppVersionBean = runBlocking {
            AppUrls.create(ApiService::class.java).version(host.packageName).data!!
        }
        // The true passed to setVersion comes back as is_force() 1.
        assertEquals(1, bean.is_force())

        UpdateDialogFragment.newInstance(bean).show(host.supportFragmentManager, UpdateDialogFragment.TAG)
        idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(UpdateDialogFragment.TAG) as UpdateDialogFragment
        val dialog = fragment.dialog!!
        val view = fragment.requireView()
        assertEquals("V9.9.9", view.findViewById<android.widget.TextView>(AppResources.Ids.tv_version_name).text.toString())
        // Both views are not shown for a forced version.
        assertFalse(view.findViewById<View>(AppResources.Ids.lottie_close).isShown)
        assertFalse(view.findViewById<View>(AppResources.Ids.lottie_bottom).isShown)

        // Back does not close it, nor does a touch outside.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // A dialog acts on back when the key comes up after a tracked down, so both events are
        // sent, as in a real press.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(dialog.isShowing)
        // Outside touches are checked through the dialog's setting, with no touch simulated.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        // The fragment is still attached under its tag, not just its window still showing.
        assertNotNull(host.supportFragmentManager.findFragmentByTag(UpdateDialogFragment.TAG))
    }

    @Test
    fun optionalUpdateClosesFromItsCloseIcon() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        backend.setVersion(host.packageName, "9.9.9", "Small fixes", false)
        val bean: AppVersionBean = runBlocking {
            AppUrls.create(ApiService::class.java).version(host.packageName).data!!
        }
        UpdateDialogFragment.newInstance(bean).show(host.supportFragmentManager, UpdateDialogFragment.TAG)
        idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(UpdateDialogFragment.TAG) as UpdateDialogFragment
        // After the close icon is clicked and the looper idled, the fragment is removed, so the
        // tag lookup returns null.
        fragment.requireView().findViewById<View>(AppResources.Ids.lottie_close).performClick()
        idle()
        assertNull(host.supportFragmentManager.findFragmentByTag(UpdateDialogFragment.TAG))
    }
}

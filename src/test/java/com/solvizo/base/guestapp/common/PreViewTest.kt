/*
 * Launches a clone and checks that both the clone's activity and PreViewActivity start, in that
 * order. The preview must show the very drawable the package manager returns as the app's unbadged
 * icon. The icon is registered before cloneOnDevice, and earlier starts are cleared so only this
 * launch's starts are read.
 */
package com.solvizo.base.guestapp.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.cloneOnDevice

/** Starting a clone shows the engine's preview with the clone's icon while its activity starts. */
@RunWith(RobolectricTestRunner::class)
class PreViewTest {

    @Test
    fun startingACloneShowsItsIconInThePreview() {
        val app = RuntimeEnvironment.getApplication()
        val icon = ColorDrawable(Color.RED)
        // assertSame later requires this exact object, not an equal-looking drawable.
        shadowOf(app.packageManager).setUnbadgedApplicationIcon("com.example.camera", icon)
        cloneOnDevice("com.example.camera", "Camera")
        shadowOf(app).clearNextStartedActivities()

        AppOptionViewModel().launchAppNow(app, GuestAppMMKVUtils.getInstallAppRecord("com.example.camera", 0, IAppInfoBean.CLONE)!!, "click")

        // The clone's activity starts over the preview.
        assertEquals("com.example.camera", shadowOf(app).nextStartedActivity.component?.packageName)
        // Reading the first started intent removed it, so this read returns the preview's.
        val toPreview = shadowOf(app).nextStartedActivity
        assertEquals(PreViewActivity::class.java.name, toPreview.component?.className)
        val preview = Robolectric.buildActivity(PreViewActivity::class.java, toPreview).setup().get()
        assertSame(icon, preview.binding.ivIcon.drawable)
    }
}

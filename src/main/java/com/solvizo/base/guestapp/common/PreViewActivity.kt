/*
 * Shows a preview screen with the guest app's icon while a launch is prepared, and controls when
 * that screen may close. start picks a portrait or landscape activity from the target's
 * orientation, packs the user id and activity info into the intent, attaches an update binder, and
 * starts it as a new task without animation. onCreate checks those extras, loads the icon through
 * the virtual package manager and connects the update binder. While updStatus is "0", back is
 * ignored for the first five seconds, and the screen finishes as soon as it stops.
 */
package com.solvizo.base.guestapp.common

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import client.VirtualPackageManager
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.logDebug
import com.telsalor.appguard.client.stub.StubActivityHelper
import com.solvizo.base.guestapp.common.viewmodel.AppGuardAppUpdViewModel
import guest.GuestAppManager
import databinding.ActivityPreviewBinding
import res.AppResources
import state.ViewState

open class PreViewActivity : BaseMVVMActivity<ActivityPreviewBinding, PreViewViewModel>() {
    private val updViewModel: com.solvizo.base.guestapp.common.viewmodel.AppGuardAppUpdViewModel by viewModels()
    private var startTime: Long = 0L

    companion object {
        const val KEY_USER_ID = "_AG_|user_id"
        const val KEY_ACTIVITY_INFO = "_AG_|activity_info"
        const val KEY_UPD_BINDER = "_AG_|upd_binder"
        fun start(userId: Int, info: ActivityInfo, intent: Intent) {
            val context = GuestAppManager.get().context
            // Any exception from the orientation check falls back to the portrait activity.
            val target = try {
                val isLandscape = StubActivityHelper.isFixedOrientationLandscape(info)
                logDebug("PreViewActivity", "previewActivity isFixedOrientationLandscape:$isLandscape,info:$info")
                if (isLandscape) {
                    Intent(context, PreViewActivity_Land::class.java)
                } else {
                    Intent(context, PreViewActivity::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Intent(context, PreViewActivity::class.java)
            }
            target.apply {
                putExtra(KEY_USER_ID, userId)
                putExtra(KEY_ACTIVITY_INFO, info)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }.also { AppGuardAppUpdViewModel().attachUpdBinder(it, intent, userId) }
            // The context is nullable, and when it is null nothing is started.
            context?.startActivity(target)
        }
    }

    override fun createBinding() = ActivityPreviewBinding.inflate(LayoutInflater.from(this), null, false)

    override fun getViewModelClass() = PreViewViewModel::class.java

    override fun onInitialized() {

    }

    override fun onStateChanged(state: ViewState) {

    }

    override fun onBackPressed() {
        // super is never called, so back only closes the screen when updStatus is "0" and more
        // than 5000 ms have passed since onCreate.
        if (updViewModel.updStatus == "0") {
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - startTime
            if (duration > 5000) {
                finish()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        // Turns off the transition animation, in line with the no-animation flag set in start.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        val intent = getIntent() ?: run {
            finish()
            return
        }
        val activityInfo =
            intent.getParcelableExtra<ActivityInfo>(KEY_ACTIVITY_INFO)
        // -1 marks a missing user id; a missing id or missing activity info finishes the screen at
        // once.
        val userID = intent.getIntExtra(KEY_USER_ID, -1)

        if (activityInfo == null || userID == -1) {
            finish()
            return
        }

        val loadedIcon = loadAppIcon(activityInfo, userID)

        if (loadedIcon != null) {
            binding.ivIcon.setImageDrawable(loadedIcon)
        }
        updViewModel.connectUpdBinder(this)

    }


    /**
     * Returns null when the manager or the package info is null, and the layout's icon is then
     * left as it is; only a thrown error falls back to the default icon.
     */
    private fun loadAppIcon(info: ActivityInfo, userId: Int): Drawable? {
        return try {
            val pm = VirtualPackageManager.get()
            pm?.getPackageInfo(info.packageName, 0, userId)
                ?.applicationInfo
                ?.loadIcon(GuestAppManager.hostPackageManager())
        } catch (t: Throwable) {
            t.printStackTrace()
            ContextCompat.getDrawable(this, AppResources.DrawableRes.ic_app_default)
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen while updStatus is "0" closes it.
        if (updViewModel.updStatus == "0") {
            finish()
        }
    }

}

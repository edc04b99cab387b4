/*
 * Shows a centred popup that tracks a guest app while it is updated, downloaded and launched, then
 * hands the app's install record to a success callback. The static showPopup builds the popup with
 * XPopup. addInnerContent looks up the installed app, fills in the icon and titles, and starts
 * GuestAppUpdViewModel's install animation. That animation's callback is a small state machine: it
 * switches between the update, download and launch panels and feeds their progress bars. When
 * launch progress reaches 100, an interstitial ad is loaded, and success and dismiss() run only
 * once the ad has ended or was not loaded. The companion object also holds a volatile three-state
 * trace flag with setters that return the value just written.
 */
package com.solvizo.base.guestapp

import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.binding.LaunchLoadingBinding
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.formatFloat2
import com.pelredex.base.utils.getScreenHeight
import com.pelredex.base.utils.loadImageDefault
import com.pelredex.base.utils.setOnClick
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvizo.base.ad.AdManager
import com.solvizo.base.ad.onStatusLoad
import com.solvizo.base.ad.onStatusLoadFail
import com.solvizo.base.ad.onStatusLoadSuccess
import com.solvizo.base.ad.onStatusNoLoadOrEnded
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.utils.DevicePrivacyUtils
import ext.hide
import guest.GuestAppManager
import appbean.InstalledApp

/**
 * mContext is used for the finishing checks, the view model and the ad load; the popup's own
 * context supplies strings and inflation.
 */
class AppLaunchLoading(
    var mContext: AppCompatActivity,
    var installRecord: AppInstallRecord,
    var success: ((AppInstallRecord) -> Unit)? = null,
) : CenterPopupView(mContext) {

    override fun addInnerContent() {
        // When the host activity is finishing, no views are built and dismiss() is posted so it
        // runs after the current pass.
        if (mContext.isFinishing || mContext.isDestroyed) {
            post { dismiss() }
            return
        }
        val binding = LaunchLoadingBinding.inflate(LayoutInflater.from(context), centerPopupContainer, false)
        centerPopupContainer.addView(binding.root)

        // The layout is already attached at this point, so a missing app (lookup with flags 0
        // returning null) dismisses a popup whose views are still unfilled.
        val appInfo = GuestAppManager.service.getInstalledAppInfo(
            installRecord.packageName,
            0
        ) ?: run {
            post { dismiss() }
            return
        }

        val app = InstalledApp(context, appInfo)
        // When the installed app has no icon, the logo URL is used instead.
        binding.ivIcon.loadImageDefault(app.icon ?: app.appLogoUrl)

        if (DevicePrivacyUtils.isWarningEnabled()) {
            SpanUtils.with(binding.tvLaunchDesc)
                .append(context.getString(res.R.string.txt_js_app_warn))
                .append(context.getString(res.R.string.txt_js_app_warn_two))
                .setForegroundColor(context.getColor(res.R.color.color10))
                .create()
        } else {
            binding.tvLaunchDesc.hide()
        }

        binding.tvLaunchTitle.text = context.getString(res.R.string.loading_launch_title, app.appNameStr)
        binding.tvUpdTitle.text = context.getString(res.R.string.simcore_onboard_app_installing_message, app.appNameStr)
        binding.tvDownloadTitle.text = context.getString(res.R.string.simcore_onboard_app_download_message, app.appNameStr)

        // Both flags are locals captured by the callback below and live for as long as it does.
        // adShown stops a repeated 100% report from starting a second ad load, and finished
        // records that success has already run.
        var finished = false
        var adShown = false

        GuestAppUpdViewModel().startInstallAnimation(
            mContext,
            installRecord.packageName,
            installRecord.appId,
            installRecord.userId
        ) { state, progress, result, newRecord ->

            // 1: update prompt, 2: download progress, 3: launch progress, 4: limit reached
            when (state.toInt()) {
                1 -> {
                    binding.clLaunch.isVisible = false
                    binding.clUpd.isVisible = true
                    binding.clDownload.isVisible = false

                    // result carries the user's choice back to the view model; if it is null, the
                    // buttons do nothing.
                    binding.tvUpdCancel.setOnClick {
                        result?.invoke(false)
                    }
                    binding.tvUpdConfirm.setOnClick {
                        result?.invoke(true)
                    }
                }

                2 -> {
                    binding.clLaunch.isVisible = false
                    binding.clUpd.isVisible = false
                    binding.clDownload.isVisible = true

                    // Download progress continues from where the launch bar stands
                    val base = binding.pbLaunch.progress
                    // The bar runs on a 0–10000 scale, and download progress fills only what
                    // launch has not covered yet. For example, with base 4000 and progress 50:
                    // 4000 + 6000 × 50 / 100 = 7000, so the bar shows 7000 and the text shows 70
                    // percent.
                    val merged = base + (10000 - base) * progress / 100

                    binding.pbDownload.progress = merged.toInt()
                    binding.tvDownloadPercent.text = " ${formatFloat2(merged / 100f)}%"
                }

                3 -> {
                    binding.clLaunch.isVisible = true
                    binding.clUpd.isVisible = false
                    binding.clDownload.isVisible = false

                    // progress arrives as a percent and is multiplied by 100 to fit the 0–10000
                    // bar, which keeps two decimal places of resolution.
                    binding.pbLaunch.progress = (progress * 100).toInt()
                    binding.tvUpdPercent.text = " ${formatFloat2(progress)}%"

                    // This compares exactly against 100f, so the ad step starts only when launch
                    // reports exactly 100, and at most once per popup.
                    if (progress == 100f && !finished && !adShown) {
                        adShown = true

                        AdManager.loadInterstitial(
                            mContext,
                            "SHOW_AD_FROM_LUNCHER"
                        ) { status ->

                            onStatusNoLoadOrEnded(status) {
                                // If the view model supplied a new record it is passed on,
                                // otherwise the original one is. This is the only place where
                                // success is called.
                                success?.invoke(newRecord ?: installRecord)
                                finished = true
                                dismiss()
                            }

                            // These status branches only log analytics events and do not change
                            // the popup's flow.
                            onStatusLoad(status) {
                                AppEvents.logAdClickGapp()
                            }

                            onStatusLoadSuccess(status) {
                                AppEvents.logAdViewGapp(true)
                            }

                            onStatusLoadFail(status) {
                                AppEvents.logAdViewGapp(false)
                            }
                        }
                    }
                }

                // State 4 shows the limit message before dismiss(); any state outside 1–4 calls
                // dismiss() with no message.
                4 -> {
                    Toast.makeText(
                        context,
                        context.getString(res.R.string.txt_limit_1),
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }

                else -> dismiss()
            }
        }
    }

    companion object {
        /**
         * Whether a launch trace is open: set while the loading screen runs a launch, cleared
         * when it is gone; null before the first launch.
         */
        @Volatile
        var launchTraceFlag: Boolean? = null
            private set

        /**
         * Each of the three flag setters writes the field and then reads it back as its return
         * value.
         */
        @JvmStatic
        fun enableFirebaseFlagAction(): Boolean? {
            launchTraceFlag = true
            return launchTraceFlag
        }

        @JvmStatic
        fun disableFirebaseFlagAction(): Boolean? {
            launchTraceFlag = false
            return launchTraceFlag
        }

        @JvmStatic
        fun clearFirebaseFlagAction(): Boolean? {
            launchTraceFlag = null
            return launchTraceFlag
        }

        /** The launch screen for [installRecord]; [success] launches when it is done. */
        fun show(
            context: AppCompatActivity,
            installRecord: AppInstallRecord,
            success: ((AppInstallRecord) -> Unit)? = null,
        ) = showPopup(context, installRecord, success)

        fun showPopup(
            context: AppCompatActivity,
            installRecord: AppInstallRecord,
            success: ((AppInstallRecord) -> Unit)? = null,
        ) {
            // Returns without showing anything if the activity cannot host a popup.
            if (context.isFinishing || context.isDestroyed) return

            // Screen height minus 100 dp is used as the popup's maximum width.
            val height = (getScreenHeight(context) - dpToPx(100f)).toInt()

            // Outside touches and the back key are both disabled, so the popup closes only through
            // the dismiss() calls in addInnerContent.
            XPopup.Builder(context)
                .maxWidth(height)
                .isViewMode(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(ContextCompat.getColor(
                    context,
                    res.R.color.color_FF000000
                ))
                .asCustom(AppLaunchLoading(context, installRecord) {
                    // Wrapping the callback lets a null success pass through without any check at
                    // the call site.
                    success?.invoke(it)
                })
                .show()
        }
    }
}

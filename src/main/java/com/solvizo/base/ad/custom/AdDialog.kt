/*
 * Shows a popup containing a custom image ad, limited by a stored show time. show calls success
 * right away while that time has not expired. Otherwise it requests an ad, and once it has one it
 * saves the time and opens AdDialog. In AdDialog the close button appears after three seconds.
 */
package com.solvizo.base.ad.custom

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import admodel.AdLoadCallback
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.getScreenHeight
import com.pelredex.base.utils.setFastClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvizo.base.ad.CustomAdManager
import app.binding.AdDialogBinding
import res.R

@SuppressLint("ViewConstructor")
class AdDialog(var mContext: Context, var success: (() -> Unit)? = null) :
    CenterPopupView(mContext) {

    override fun addInnerContent() {
        val binding = AdDialogBinding.inflate(LayoutInflater.from(context), centerPopupContainer, false)
        centerPopupContainer.addView(binding.root)
        // The lambda passed to showImageAd closes the popup without invoking success; only the
        // close button invokes it.
        CustomAdManager.showImageAd(binding.imgAd, binding.goToShow, lifecycle) {
            dismiss()
        }
        // The button stays hidden but keeps its place in the layout for 3000 ms. The visibility
        // check in the click handler ignores taps until postDelayed reveals it.
        binding.close.visibility = View.INVISIBLE
        binding.close.setFastClickListener {
            if (binding.close.visibility == View.VISIBLE) {
                dismiss()
                success?.invoke()
            }
        }
        // 延迟显示关闭按钮
        binding.close.postDelayed({ binding.close.visibility = View.VISIBLE }, 3000)
    }

    companion object {
        fun show(context: Context, success: (() -> Unit)? = null) {
            if (!AdCache.isDialogShowExpired()) {
                success?.invoke()
                return
            }
            // The first lambda marks the ad it receives as dismissed. The second lambda gets the
            // request result, which may be null.
            CustomDialogAdManager.requestAd("PLATFORM_CUSTOM", { it.dismissed = true }) {
                showDialog(success, context, it)
            }
        }

        private fun showDialog(
            success: (() -> Unit)?,
            context: Context,
            adInfo: AdLoadCallback<*>?,
        ) {
            val callback = adInfo
            // With no ad, success still runs, so the caller goes on as if the dialog had been
            // shown and closed.
            if (callback == null) {
                success?.invoke()
                return
            }
            // The time is saved before the popup opens, so a later show inside the window goes
            // straight to success.
            AdCache.saveDialogShowTime()
            // Touch-outside and back-press dismissal are turned off, so the close button and the
            // ad lambda are the only ways out. Max width is the screen height minus 100 dp.
            XPopup.Builder(context)
                .maxWidth((getScreenHeight(context) - dpToPx(100f)).toInt())
                .isViewMode(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(ContextCompat.getColor(context, R.color.popup_shadow_bg))
                .asCustom(AdDialog(context, success))
                .show()
        }
    }
}

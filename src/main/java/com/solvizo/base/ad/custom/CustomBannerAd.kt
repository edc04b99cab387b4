/*
 * Shows a custom banner as an ImageView of the selected ad's material image and turns view events
 * into notifications on the shared adInfo. loadAd builds the view and stores it in adInfo.adView.
 * The image loader's visibility flag picks onVisible or onInvisible, a click runs onShow, and
 * onClose detaches the stored view.
 */
package com.solvizo.base.ad.custom

import appcontext.AppContextHolder
import android.view.ViewGroup
import android.widget.ImageView
import com.pelredex.base.utils.loadImageWithAnimation
import com.pelredex.base.utils.preloadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

/**
 * @Description 横幅广告
 */
class CustomBannerAd(override var adInfo: CustomAdState) : SimpleAd<CustomAdState>() {

    override fun loadAd() {
        ImageView(AppContextHolder.getAppContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // A null width or height gives a size of 0.
            layoutParams = ViewGroup.LayoutParams(adInfo.width ?: 0, adInfo.height ?: 0)
            setOnClick {
                onShow()
            }
            adInfo.adView = this
            loadImageWithAnimation(adInfo.adData?.materialUrl) { visiable ->
                if (visiable) {
                    onVisible()
                } else {
                    onInvisible()
                }
            }
        }
    }

    override fun openMaterialUrl() {
        (adInfo.adData?.materialUrl)?.run {
            preloadImage()
        }
    }

    override fun onShow() {
        adInfo.checkAdConfig()
        notifyClick(adInfo)
    }

    override fun onAdClick() {
        notifyReward(adInfo)
    }

    override fun onClose() {
        // The view is removed only when its parent is a ViewGroup, but notifyClose runs either
        // way.
        adInfo.adView?.apply {
            val parentView = parent as? ViewGroup
            parentView?.removeView(this)
        }
        notifyClose(adInfo)
    }

    override fun onVisible() {
        flushPending(adInfo)
    }

    override fun onInvisible() {
        notifyShow(adInfo)
    }
}

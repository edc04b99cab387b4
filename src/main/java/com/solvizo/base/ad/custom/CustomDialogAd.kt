/*
 * Shows a custom dialog ad as a center-cropped ImageView of the selected ad's material image,
 * sized from adInfo and stored in adInfo.adView. The loader's visibility flag routes to onVisible,
 * which flushes pending events, or onInvisible, which reports a show. A click runs the config
 * check and then a click notification, and onClose removes the view from its parent before
 * reporting the close.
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
 * @Description 插屏广告
 */

class CustomDialogAd(override var adInfo: CustomAdState) : SimpleAd<CustomAdState>() {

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

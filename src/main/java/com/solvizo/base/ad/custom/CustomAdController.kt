/*
 * Runs one custom image ad held in a CustomAdState and turns its view and load events into
 * SimpleAd notifications. loadAd builds an ImageView sized from the state, using 0 for a missing
 * size, stores it as adView and starts the image load. Taps go through onShow to the click
 * observers. onClose removes the view from its parent before notifying close observers.
 */
package com.solvizo.base.ad.custom

import android.view.ViewGroup
import android.widget.ImageView
import appcontext.AppContextHolder
import com.pelredex.base.utils.loadImageWithAnimation
import com.pelredex.base.utils.preloadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

class CustomAdController(override var adInfo: CustomAdState) :
    SimpleAd<CustomAdState>() {

    override fun onShow() {
        adInfo.checkAdConfig()
        notifyClick(adInfo)
    }

    override fun onReward() {
        notifyReward(adInfo)
    }

    override fun onClose() {
        val adView = adInfo.adView
        val parent = adView?.parent
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        notifyClose(adInfo)
    }

    override fun onOpenMaterialUrl() {
        val url = adInfo.adData?.materialUrl
        if (url != null) {
            url.preloadImage()
        }
    }

    override fun onLoadSuccess() {
        flushPending(adInfo)
    }

    override fun onAdVisible() {
        notifyShow(adInfo)
    }

    override fun loadAd() {
        val ad = ImageView(AppContextHolder.getAppContext())
        ad.scaleType = ImageView.ScaleType.CENTER_CROP
        ad.layoutParams =
            ViewGroup.LayoutParams(adInfo.width ?: 0, adInfo.height ?: 0)
        ad.setOnClick {
            onShow()
        }
        adInfo.adView = ad
        // A true result from the load callback flushes pending observers; false notifies show
        // observers.
        ad.loadImageWithAnimation(adInfo.adData?.materialUrl) { visible ->
            if (visible) {
                onLoadSuccess()
            } else {
                onAdVisible()
            }
        }
    }
}

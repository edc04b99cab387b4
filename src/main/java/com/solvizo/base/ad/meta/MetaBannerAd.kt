/*
 * Wraps the AdView in adInfo.bannerView and maps its listener events onto the SimpleAd notify
 * calls, each given adInfo, following the same pattern as the interstitial wrappers. The banner
 * listener has no dismiss or close event, so nothing in this class calls destroy on its own. The
 * view is released and the field cleared only when a caller invokes destroy.
 */
package com.solvizo.base.ad.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

class MetaBannerAd(
    override var adInfo: MetaAdInfo
) : SimpleAd<MetaAdInfo>() {

    override fun loadAd() {
        val adListener = object : AdListener {
            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onAdLoaded(ad: Ad?) {
                // A successful load reports ready and then close at once, so flushPending always
                // runs before notifyClose for a banner.
                onAdReady()
                onClose()
            }

            override fun onAdClicked(ad: Ad?) {
                onShow()
            }

            // The error details stay in unused locals, and every error leads to notifyShow through
            // onAdFailed.
            override fun onError(ad: Ad?, error: AdError?) {
                val errorCode = error?.errorCode
                val errorMessage = error?.errorMessage
                onAdFailed()
            }

        }
        // A null bannerView, never set or already cleared by destroy, makes loadAd do nothing.
        adInfo.bannerView?.run {
            loadAd(buildLoadAdConfig().withAdListener(adListener).build())
        }
    }

    override fun onShow() {
        adInfo.checkAdConfig()
        notifyClick(adInfo)
    }

    override fun onClose() {
        notifyClose(adInfo)
    }

    override fun onAdFailed() {
        notifyShow(adInfo)
    }

    override fun onAdReady() {
        flushPending(adInfo)
    }

    override fun onAdPaused() {
    }

    /**
     * notifyReward is sent first, then the view is destroyed and dropped. A repeated call only
     * sends notifyReward again.
     */
    override fun destroy() {
        notifyReward(adInfo)
        adInfo.bannerView?.destroy()
        adInfo.bannerView = null
    }


}

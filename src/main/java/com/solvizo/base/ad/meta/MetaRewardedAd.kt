/*
 * Wraps the RewardedVideoAd in adInfo.rewardedAd and maps its listener events onto the SimpleAd
 * notify calls, each given adInfo. Load success goes to flushPending, errors to notifyShow,
 * impressions to notifyClose and clicks to notifyClick after checkAdConfig. Closing the video
 * calls destroy, which sends notifyReward, releases the SDK ad and clears the field. After that,
 * loadAd does nothing until a factory sets a new ad.
 */
package com.solvizo.base.ad.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

class MetaRewardedAd(
    override var adInfo: MetaAdInfo
) : SimpleAd<MetaAdInfo>() {

    override fun loadAd() {
        // When rewardedAd is null, loadAd does nothing and no callback fires.
        adInfo.rewardedAd?.run {
            this.loadAd(
                this.buildLoadAdConfig()
                    .withAdListener(object : RewardedVideoAdListener {

                        // The logged impression is what triggers onClose, and so notifyClose,
                        // while the video is still showing.
                        override fun onLoggingImpression(ad: Ad?) {
                            onClose()
                        }

                        // The code and message are kept only in locals. Every error reaches
                        // notifyShow through onAdFailed.
                        override fun onError(ad: Ad?, error: AdError?) {
                            val code = error?.errorCode
                            val msg = error?.errorMessage
                            onAdFailed()
                        }

                        override fun onAdLoaded(ad: Ad?) {
                            onAdReady()
                        }

                        override fun onAdClicked(ad: Ad?) {
                            onShow()
                        }

                        // Completing the video sends nothing. The only notifyReward for this ad
                        // comes from destroy when the video closes.
                        override fun onRewardedVideoCompleted() {
                        }

                        // The label picks the wrapper's destroy, so closing sends notifyReward and
                        // then releases the SDK ad.
                        override fun onRewardedVideoClosed() {
                            this@MetaRewardedAd.destroy()
                        }
                    })
                    .build()
            )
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
     * A second call sends notifyReward again, but the null-safe call skips the SDK destroy because
     * the field is already null.
     */
    override fun destroy() {
        notifyReward(adInfo)
        adInfo.rewardedAd?.destroy()
        adInfo.rewardedAd = null
    }


}

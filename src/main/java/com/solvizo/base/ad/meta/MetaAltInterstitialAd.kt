/*
 * Wraps the SDK interstitial in adInfo.altInterstitialAd and maps its listener events onto the
 * SimpleAd notify calls, each given adInfo. loadAd attaches the listener and starts loading. Later
 * SDK events call onAdReady, onAdFailed, onShow or onClose, which forward to flushPending,
 * notifyShow, notifyClick or notifyClose. Dismissal ends in destroy, which sends notifyReward,
 * releases the SDK ad and clears the field, so a later loadAd does nothing until a factory sets a
 * new ad.
 */
package com.solvizo.base.ad.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

class MetaAltInterstitialAd(
    override var adInfo: MetaAdInfo
) : SimpleAd<MetaAdInfo>() {

    override fun loadAd() {
        // If the field is null, because it was never set or destroy already cleared it, nothing
        // loads and no callback fires.
        adInfo.altInterstitialAd?.run {
            loadAd(
                this.buildLoadAdConfig()
                    .withAdListener(object : InterstitialAdListener {
                        // Showing the interstitial on screen is what triggers onClose, and so
                        // notifyClose.
                        override fun onInterstitialDisplayed(ad: Ad?) {
                            onClose()
                        }

                        // The label selects the wrapper's destroy, not a method on the listener or
                        // the SDK ad. That destroy sends notifyReward before releasing the ad.
                        override fun onInterstitialDismissed(ad: Ad?) {
                            this@MetaAltInterstitialAd.destroy()
                        }

                        // The code and message are only read into locals. Every load or show error
                        // reaches onAdFailed in the same way.
                        override fun onError(ad: Ad?, error: AdError?) {
                            val errorCode = error?.errorCode
                            val errorMessage = error?.errorMessage
                            onAdFailed()
                        }

                        override fun onAdLoaded(ad: Ad?) {
                            onAdReady()
                        }

                        // A click passes through onShow, which runs checkAdConfig on adInfo before
                        // notifyClick.
                        override fun onAdClicked(ad: Ad?) {
                            onShow()
                        }

                        override fun onLoggingImpression(ad: Ad?) {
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
     * Calling destroy a second time sends notifyReward again, but the null-safe call skips the SDK
     * destroy because the field is already null.
     */
    override fun destroy() {
        notifyReward(adInfo)
        adInfo.altInterstitialAd?.destroy()
        adInfo.altInterstitialAd = null
    }


}

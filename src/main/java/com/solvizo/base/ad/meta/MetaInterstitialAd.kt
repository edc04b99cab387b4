/*
 * Wraps the SDK interstitial in adInfo.interstitialAd and maps its listener events onto the
 * SimpleAd notify calls, mirroring the alt-interstitial wrapper but using a different field. Load
 * success goes to flushPending, errors to notifyShow, display to notifyClose and clicks to
 * notifyClick after checkAdConfig. Dismissal calls destroy, which sends notifyReward, releases the
 * SDK ad and nulls the field. After that, loadAd does nothing until a factory sets a new ad.
 */
package com.solvizo.base.ad.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.solvizo.base.ad.base.SimpleAd
import com.solvizo.base.ad.checkAdConfig

class MetaInterstitialAd(
    override var adInfo: MetaAdInfo
) : SimpleAd<MetaAdInfo>() {

    override fun loadAd() {
        // When interstitialAd is null, loadAd does nothing and no listener is attached.
        adInfo.interstitialAd?.run {
            loadAd(
                this.buildLoadAdConfig()
                    .withAdListener(object : InterstitialAdListener {
                        // The display event, not the dismiss event, drives onClose and
                        // notifyClose.
                        override fun onInterstitialDisplayed(ad: Ad?) {
                            onClose()
                        }

                        // The labelled call reaches this wrapper's destroy, which sends
                        // notifyReward before releasing the SDK ad.
                        override fun onInterstitialDismissed(ad: Ad?) {
                            this@MetaInterstitialAd.destroy()
                        }

                        // The error code and message are read but not passed on. Every error leads
                        // to notifyShow through onAdFailed.
                        override fun onError(ad: Ad?, error: AdError?) {
                            val errorCode = error?.errorCode
                            val errorMessage = error?.errorMessage
                            onAdFailed()
                        }

                        override fun onAdLoaded(ad: Ad?) {
                            onAdReady()
                        }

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
     * The SDK destroy is null-safe, so a repeated destroy only sends notifyReward again.
     */
    override fun destroy() {
        notifyReward(adInfo)
        adInfo.interstitialAd?.destroy()
        adInfo.interstitialAd = null
    }


}

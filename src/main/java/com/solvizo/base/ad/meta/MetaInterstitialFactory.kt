/*
 * Creates interstitial ads: a type "1" MetaAdInfo configured by the caller, an SDK InterstitialAd
 * stored in interstitialAd, and a MetaInterstitialAd passed to success. This object does not call
 * ensureInit itself.
 */
package com.solvizo.base.ad.meta

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback
import appcontext.AppContextHolder
import com.facebook.ads.InterstitialAd

object MetaInterstitialFactory : AdFactory() {
    override fun createAd(
        adPlatform: String,
        setAdConfigBlock: AdInfo.() -> Unit,
        success: (AdLoadCallback<*>) -> Unit
    ) {
        val adInfo = MetaAdInfo(
            adType = "1",
            adPlatform = adPlatform
        ).apply {
            setAdConfigBlock()
        }
        // Because the config block has already run, its placementId is used. A null placementId
        // falls back to interstitialFallbackId.
        adInfo.interstitialAd = InterstitialAd(
            AppContextHolder.instance.application(),
            adInfo.placementId ?: MetaAdInfo.interstitialFallbackId
        )
        success(MetaInterstitialAd(adInfo))
    }
}

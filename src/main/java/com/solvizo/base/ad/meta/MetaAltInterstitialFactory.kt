/*
 * Creates alt-interstitial ads: a type "1" MetaAdInfo configured by the caller, an SDK
 * InterstitialAd stored in altInterstitialAd, and a MetaAltInterstitialAd passed to success.
 */
package com.solvizo.base.ad.meta

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback
import appcontext.AppContextHolder
import com.facebook.ads.InterstitialAd

object MetaAltInterstitialFactory : AdFactory() {
    /**
     * Runs once, on first access to this object, so SDK initialization starts before its first
     * createAd. None of the other factories shown call ensureInit.
     */
    init {
        MetaAdInfo.ensureInit()
    }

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
        // The config block has already run, so any placementId it set is used. If placementId is
        // null, altInterstitialId is used instead.
        adInfo.altInterstitialAd = InterstitialAd(
            AppContextHolder.instance.application(),
            adInfo.placementId ?: MetaAdInfo.altInterstitialId
        )
        success(MetaAltInterstitialAd(adInfo))
    }
}

/*
 * Creates banner ads: a type "3" MetaAdInfo configured by the caller, a 50-dp-high AdView built
 * with the application context and stored in bannerView, and a MetaBannerAd passed to success.
 */
package com.solvizo.base.ad.meta

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback
import appcontext.AppContextHolder
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

object MetaBannerFactory : AdFactory() {
    override fun createAd(
        adPlatform: String,
        setAdConfigBlock: AdInfo.() -> Unit,
        success: (AdLoadCallback<*>) -> Unit
    ) {
        val adInfo = MetaAdInfo(
            adType = "3",
            adPlatform = adPlatform
        ).apply {
            setAdConfigBlock()
        }
        // There is no placement constant to fall back on here, so a null placementId is replaced
        // by an empty string.
        adInfo.bannerView = AdView(
            AppContextHolder.instance.application(),
            adInfo.placementId ?: "",
            AdSize.BANNER_HEIGHT_50
        )
        success(MetaBannerAd(adInfo))
    }
}

/*
 * Creates rewarded ads: a type "2" MetaAdInfo configured by the caller, an SDK RewardedVideoAd
 * stored in rewardedAd, and a MetaRewardedAd passed to success.
 */
package com.solvizo.base.ad.meta

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback
import appcontext.AppContextHolder
import com.facebook.ads.RewardedVideoAd

object MetaRewardedFactory : AdFactory() {
    override fun createAd(
        adPlatform: String,
        setAdConfigBlock: AdInfo.() -> Unit,
        success: (AdLoadCallback<*>) -> Unit
    ) {
        val adInfo = MetaAdInfo(
            adType = "2",
            adPlatform = adPlatform
        ).apply {
            setAdConfigBlock()
        }

        // Any placementId set by the config block is used. If it is null, rewardedId is used
        // instead.
        adInfo.rewardedAd = RewardedVideoAd(
            AppContextHolder.instance.application(),
            adInfo.placementId ?: MetaAdInfo.rewardedId
        )
        success(MetaRewardedAd(adInfo))
    }
}

/*
 * Holds the per-ad state and shared SDK setup for Audience Network ads. Each factory builds one
 * MetaAdInfo, runs the caller's config block on it, stores one SDK ad object in the matching
 * nullable field and hands the info to a wrapper. The wrapper loads through that field and later
 * destroys and nulls it. The companion keeps the fallback placement ids used when placementId is
 * null, and ensureInit starts SDK initialization, routing the result through handleInitResult to
 * logInitResult.
 */
package com.solvizo.base.ad.meta

import adid.AndroidAdIdHelper
import admodel.AdInfo
import appcontext.AppContextHolder
import com.pelredex.base.utils.logDebug
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MetaAdInfo(
    adType: String,
    adPlatform: String
) : AdInfo(adType, adPlatform) {

    companion object {
        /**
         * The alt-interstitial, interstitial and rewarded factories pass one of these constants to
         * the SDK constructor when the configured placementId is null.
         */
        const val altInterstitialId = "META_PLACEMENT_ID_1"

        const val interstitialId = "META_PLACEMENT_ID_2"
        const val emptyId = ""
        const val rewardedId = "META_PLACEMENT_ID_3"

        const val interstitialFallbackId = "META_PLACEMENT_ID_2"
        const val interstitialThirdId = "META_PLACEMENT_ID_4"

        private fun handleInitResult(result: AudienceNetworkAds.InitResult) {
            logInitResult(result)
        }

        // Logs the advertising id in the background, then initializes the Audience Network SDK
        fun ensureInit() {
            // The advertising-id lookup runs on Dispatchers.Default in a fresh scope whose handler
            // swallows any throwable, so a failing lookup neither crashes nor delays the
            // initialize call below, which does not wait for it.
            CoroutineScope(CoroutineExceptionHandler { _, throwable ->

            }).launch(Dispatchers.Default) {
                logDebug("AdLog","aaid:"+ AndroidAdIdHelper.id(AppContextHolder.instance.application()).value)
            }
            // Locks on the companion object so concurrent ensureInit calls do not build and start
            // init settings at the same time. Each call still initializes again once the lock is
            // free.
            synchronized(this) {
                AudienceNetworkAds
                    .buildInitSettings(AppContextHolder.instance.application())
                    .withInitListener { result ->
                        handleInitResult(result)
                    }
                    .initialize()
            }
        }

        /**
         * Reads isSuccess and message but stores and returns nothing, so the init result changes
         * no state here.
         */
        fun logInitResult(result: AudienceNetworkAds.InitResult) {
            result.isSuccess
            result.message
        }

    }

    override val appId: String
        get() = ""

    override val defaultPlacementId: String
        get() = ""

    override val sdkName: String
        get() = ""

    /**
     * Each factory sets exactly one of these four fields. The wrapper that owns that field
     * destroys the SDK object and sets it back to null in its destroy.
     */
    var altInterstitialAd: InterstitialAd? = null
    var interstitialAd: InterstitialAd? = null
    var bannerView: AdView? = null
    var rewardedAd: RewardedVideoAd? = null

    var adIndex: Int? = null
}

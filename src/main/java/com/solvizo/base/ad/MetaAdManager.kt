/*
 * Shows Meta banner, interstitial, rewarded and conditional ads by asking AdManagerHolder for a
 * loader under "PLATFORM_META", then binding that loader's observers to the activity lifecycle and
 * forwarding its events to optional caller callbacks. In every load method, a null loader is
 * reported as empty and no observers are registered. The two show helpers guard the SDK show calls
 * so that the full-screen paths report an empty result instead of throwing. The only state kept
 * between calls is the banner loader captured for the close button.
 */
package com.solvizo.base.ad

import admodel.AdInfo
import admodel.AdLoadCallback
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.pelredex.base.utils.pxToDp
import com.pelredex.base.utils.setOnClick
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import com.solvizo.base.ad.meta.MetaAdInfo

object MetaAdManager {

    /**
     * Returns true only when the ad is loaded, not invalidated, and show() does not throw; callers
     * treat false as an empty result.
     */
    fun showInterstitial(interstitialAd: InterstitialAd): Boolean {
        if (!interstitialAd.isAdLoaded || interstitialAd.isAdInvalidated) return false
        return try {
            interstitialAd.show()
            true
        } catch (e: RuntimeException) {
            Log.w("AdLog", "Meta interstitial show skipped: ${e.message}")
            false
        }
    }

    /**
     * Same contract as showInterstitial, applied to rewarded video.
     */
    fun showRewardedVideo(rewardedVideoAd: RewardedVideoAd): Boolean {
        if (!rewardedVideoAd.isAdLoaded || rewardedVideoAd.isAdInvalidated) return false
        return try {
            rewardedVideoAd.show()
            true
        } catch (e: RuntimeException) {
            Log.w("AdLog", "Meta reward show skipped: ${e.message}")
            false
        }
    }

    /**
     * The banner view goes into rootView as soon as a loader arrives, but rootView and closeView
     * become visible only when the loaded observer fires.
     */
    fun showBannerAd(
        context: AppCompatActivity,
        rootView: ViewGroup,
        closeView: View,
        onAdLoaded: ((AdInfo?) -> Unit)? = null,
        onAdShowSuccess: (() -> Unit)? = null,
        onAdEmpty: (() -> Unit)? = null,
        onAdFail: (() -> Unit)? = null
    ) {
        // Captured so the close click can reach the loader. It stays null until the core request
        // delivers one, so a click before then does nothing.
        var bannerLoader: AdLoadCallback<*>? = null
        AdManagerHolder.requestAdViaCore("PLATFORM_META", {
            onAdLoaded?.invoke(it)
        }, { loader ->
            bannerLoader = loader
            if (loader == null) {
                onAdEmpty?.invoke()
                return@requestAdViaCore
            }
            // If adInfo is not MetaAdInfo, no view is inserted, but the observers are still
            // registered.
            val bannerData = loader.adInfo as? MetaAdInfo
            if (bannerData != null) {
                // Before layout, measuredWidth is 0, so adIndex is derived from a zero width.
                bannerData.adIndex = pxToDp(rootView.measuredWidth.toFloat()).toInt()
                val bannerView = bannerData.bannerView
                if (bannerView != null) {
                    // Clearing first keeps at most one banner in the container.
                    rootView.removeAllViews()
                    rootView.addView(bannerView)
                }
            }
            loader.observeAdEmpty(context.lifecycle) {
                onAdEmpty?.invoke()
            }
            loader.observeAdLoaded(context.lifecycle) { _ ->
                rootView.visibility = View.VISIBLE
                closeView.visibility = View.VISIBLE
                onAdShowSuccess?.invoke()
            }
            loader.observeAdFailed(context.lifecycle) {
                // On failure the container is emptied, but its visibility is left unchanged.
                rootView.removeAllViews()
                onAdFail?.invoke()
            }
            loader.observeAdStatus(context.lifecycle) { }
        })
        // The listener is attached right away, independent of whether the request ever delivers a
        // loader.
        closeView.setOnClick {
            bannerLoader?.close()
        }
    }

    fun loadInterstitialAd(
        context: AppCompatActivity,
        onAdLoaded: ((AdInfo?) -> Unit)? = null,
        onAdShowSuccess: (() -> Unit)? = null,
        onAdEmpty: (() -> Unit)? = null,
        onAdFail: (() -> Unit)? = null
    ) {
        AdManagerHolder.requestAdViaConfig(
            "PLATFORM_META",
            { onAdLoaded?.invoke(it) },
            { loader ->
                if (loader == null) {
                    onAdEmpty?.invoke()
                    return@requestAdViaConfig
                }
                // The interstitial is shown immediately on load, with no separate show call from
                // the caller.
                loader.observeAdLoaded(context.lifecycle) {
                    val interstitialAdData = (it as? MetaAdInfo)
                    val interstitialAd = interstitialAdData?.interstitialAd
                    // A missing ad object and a failed show are both reported as empty. onAdFail
                    // fires only for the loader's failed event.
                    if (interstitialAd == null || !showInterstitial(interstitialAd)) {
                        onAdEmpty?.invoke()
                    } else {
                        onAdShowSuccess?.invoke()
                    }
                }
                loader.observeAdStatus(context.lifecycle) { }
                loader.observeAdEmpty(context.lifecycle) { onAdEmpty?.invoke() }
                loader.observeAdFailed(context.lifecycle) { onAdFail?.invoke() }
            }
        )
    }

    fun loadRewardedAd(
        context: AppCompatActivity,
        onAdLoaded: ((AdInfo?) -> Unit)? = null,
        onAdShowSuccess: (() -> Unit)? = null,
        onAdEmpty: (() -> Unit)? = null,
        onAdFail: (() -> Unit)? = null
    ) {
        AdManagerHolder.requestAdViaBanner(
            "PLATFORM_META",
            {onAdLoaded?.invoke(it)},
            { loader ->
                if (loader == null) {
                    onAdEmpty?.invoke()
                    return@requestAdViaBanner
                }
                // Shows the rewarded video on load, with the same empty-versus-success rule as the
                // interstitial path.
                loader.observeAdLoaded(context.lifecycle) {
                    val rewardAdData = (it as? MetaAdInfo)
                    val rewardedAd = rewardAdData?.rewardedAd
                    if (rewardedAd == null || !showRewardedVideo(rewardedAd)) {
                        onAdEmpty?.invoke()
                    } else {
                        onAdShowSuccess?.invoke()
                    }
                }
                loader.observeAdEmpty(context.lifecycle) { onAdEmpty?.invoke() }
                loader.observeAdFailed(context.lifecycle) { onAdFail?.invoke() }
            }
        )
    }

    fun loadConditionalAd(
        context: AppCompatActivity,
        onAdLoaded: ((AdInfo?) -> Unit)? = null,
        condition: (() -> Boolean)? = null,
        onAdEmpty: (() -> Unit)? = null,
        onAdFail: (() -> Unit)? = null
    ) {
        AdManagerHolder.requestAdViaInterstitial(
            "PLATFORM_META",
            {onAdLoaded?.invoke(it)},
            { loader ->
                if (loader == null) {
                    onAdEmpty?.invoke()
                    return@requestAdViaInterstitial
                }
                loader.observeAdLoaded(context.lifecycle) {
                    // Because of the `!= false` check, a null condition counts as approval; only
                    // an explicit false blocks the show.
                    val isShowAd = condition?.invoke() != false
                    // Nothing is reported when the condition declines the ad
                    if (it is MetaAdInfo && isShowAd) {
                        val altInterstitialAd = it.altInterstitialAd
                        if (altInterstitialAd == null || !showInterstitial(altInterstitialAd)) {
                            onAdEmpty?.invoke()
                        }
                    }
                }
                loader.observeAdStatus(context.lifecycle) { }
                loader.observeAdEmpty(context.lifecycle) { onAdEmpty?.invoke() }
                loader.observeAdFailed(context.lifecycle) { onAdFail?.invoke() }
                // Show failures reach onAdFail, the same callback used for load failures.
                loader.observeAdShowFailed(context.lifecycle) { onAdFail?.invoke() }
            }
        )
    }
}

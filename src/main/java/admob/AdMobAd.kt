/*
 * loadAd picks the AdMob load call by adInfo.adType, using placementId or, when that is null, the
 * format's default unit id. A full-screen ad is kept in adInfo once it loads and gets
 * contentCallback. A banner loads into the AdView the factory put in adInfo. The SDK's events go
 * through the AdLoadCallback hooks to SimpleAd's notify methods: loaded to flushPending, failed to
 * notifyShow, clicked to notifyClick, on screen to notifyClose, and dismissed to destroy and
 * notifyReward.
 */
package admob

import appcontext.AppContextHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.solvizo.base.ad.base.SimpleAd

/**
 * Loads an AdMob ad of adInfo's format and reports it the way the Meta ads do: loaded, failed,
 * clicked, on screen and dismissed.
 */
class AdMobAd(override var adInfo: AdMobAdInfo) : SimpleAd<AdMobAdInfo>() {

    /**
     * The app open, interstitial and rewarded ads share this callback; it reports the ad on screen
     * through onClose and a click through onShow, as AdLoadCallback's scheme maps them.
     */
    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            onClose()
        }

        override fun onAdClicked() {
            onShow()
        }

        override fun onAdDismissedFullScreenContent() {
            // Dismissing ends the ad: destroy tells the reward observers and drops the ad objects.
            destroy()
        }
    }

    override fun loadAd() {
        val context = AppContextHolder.instance.application()
        val request = AdRequest.Builder().build()
        when (adInfo.adType) {
            AdMobAdInfo.TYPE_APP_OPEN -> AppOpenAd.load(
                context, adInfo.placementId ?: AdMobAdInfo.appOpenUnitId, request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        ad.setFullScreenContentCallback(contentCallback)
                        // The ad is stored before onAdReady, so observers told of the load find it
                        // in adInfo.
                        adInfo.appOpenAd = ad
                        onAdReady()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onAdFailed()
                    }
                })

            AdMobAdInfo.TYPE_INTERSTITIAL -> InterstitialAd.load(
                context, adInfo.placementId ?: AdMobAdInfo.interstitialUnitId, request,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        ad.setFullScreenContentCallback(contentCallback)
                        adInfo.interstitialAd = ad
                        onAdReady()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onAdFailed()
                    }
                })

            AdMobAdInfo.TYPE_REWARDED -> RewardedAd.load(
                context, adInfo.placementId ?: AdMobAdInfo.rewardedUnitId, request,
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        ad.setFullScreenContentCallback(contentCallback)
                        adInfo.rewardedAd = ad
                        onAdReady()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onAdFailed()
                    }
                })

            // With no bannerView, run is skipped and nothing loads or reports.
            AdMobAdInfo.TYPE_BANNER -> adInfo.bannerView?.run {
                // adWidth is the container width in dp; the height is the SDK's adaptive size for
                // that width.
                setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adInfo.adWidth))
                adUnitId = adInfo.placementId ?: AdMobAdInfo.bannerUnitId
                setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        onAdReady()
                        // A banner is on screen as soon as it loads, so the close observers hear
                        // right after the pending ones.
                        onClose()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onAdFailed()
                    }

                    override fun onAdClicked() {
                        onShow()
                    }
                })
                loadAd(request)
            }
        }
    }

    override fun onShow() {
        notifyClick(adInfo)
    }

    override fun onClose() {
        notifyClose(adInfo)
    }

    /**
     * A failed load reaches the show observers, which is where the observeAdFailed aliases
     * register.
     */
    override fun onAdFailed() {
        notifyShow(adInfo)
    }

    override fun onAdReady() {
        flushPending(adInfo)
    }

    /** Tells the dismiss observers, then drops the SDK objects so a later show does nothing. */
    override fun destroy() {
        // Observers are told before the ad objects are cleared.
        notifyReward(adInfo)
        adInfo.bannerView?.destroy()
        adInfo.bannerView = null
        adInfo.appOpenAd = null
        adInfo.interstitialAd = null
        adInfo.rewardedAd = null
    }
}

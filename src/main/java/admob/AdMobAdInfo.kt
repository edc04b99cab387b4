package admob

import admodel.AdInfo
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * An AdMob ad of one format (adType): the SDK object it loaded, or the banner view. Each is
 * null until loaded and again after destroy().
 */
class AdMobAdInfo(adType: String, adPlatform: String) : AdInfo(adType, adPlatform) {

    companion object {
        const val TYPE_APP_OPEN = "1"
        const val TYPE_INTERSTITIAL = "2"
        const val TYPE_BANNER = "3"
        const val TYPE_REWARDED = "4"

        // Ad unit ids used when the request sets no placementId.
        const val appOpenUnitId = "ADMOB_UNIT_ID_1"
        const val interstitialUnitId = "ADMOB_UNIT_ID_2"
        const val bannerUnitId = "ADMOB_UNIT_ID_3"
        const val rewardedUnitId = "ADMOB_UNIT_ID_4"
    }

    override val sdkName: String
        get() = "admob"

    /** The banner's width in dp, set from its container before it loads. */
    var adWidth: Int = 0

    var bannerView: AdView? = null
    var appOpenAd: AppOpenAd? = null
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null
}

package admob

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback
import appcontext.AppContextHolder
import com.google.android.gms.ads.AdView

/**
 * Makes AdMob ads of one format. The config block runs first, so a placementId it sets is the
 * unit the ad loads; a banner's view is built here and sized when it loads.
 */
abstract class AdMobFactory(private val adType: String) : AdFactory() {
    override fun createAd(
        adPlatform: String,
        setAdConfigBlock: AdInfo.() -> Unit,
        success: (AdLoadCallback<*>) -> Unit
    ) {
        val adInfo = AdMobAdInfo(adType, adPlatform).apply {
            setAdConfigBlock()
        }
        if (adType == AdMobAdInfo.TYPE_BANNER) {
            adInfo.bannerView = AdView(AppContextHolder.instance.application())
        }
        success(AdMobAd(adInfo))
    }
}

package adfactory

import admodel.AdInfo
import admodel.AdLoadCallback

/**
 * Makes one platform's ads of one kind. A factory either builds the ad itself (createAd) or
 * looks up what there is to show (loadAd), where null means there is no ad.
 */
abstract class AdFactory {

    /**
     * Hands the ad to success. AdManagerHolder passes a success that takes null, which is how
     * loadAd's "no ad" reaches it.
     */
    @Suppress("UNCHECKED_CAST")
    open fun createAd(
        adPlatform: String,
        setAdConfigBlock: AdInfo.() -> Unit,
        success: (AdLoadCallback<*>) -> Unit
    ) {
        requestAd(adPlatform, setAdConfigBlock, success as (AdLoadCallback<*>?) -> Unit)
    }

    /** Finds the ad to show; by default there is none. */
    open fun loadAd(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        success(null)
    }

    /** loadAd, then the ad starts loading once success has set its observers. */
    fun requestAd(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        loadAd(adPlatform, setAdConfigBlock) { adLoadCallback ->
            success(adLoadCallback)
            adLoadCallback?.startLoad()
        }
    }
}

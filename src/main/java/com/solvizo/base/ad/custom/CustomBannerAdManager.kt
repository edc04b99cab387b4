/*
 * Loads banner ads (type "3") through its own view model and picks one at random from the returned
 * list. It hands a CustomBannerAd to the caller, or null when the list is missing or empty.
 */
package com.solvizo.base.ad.custom

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback

/**
 * @Description 自有平台广告管理器
 */
object CustomBannerAdManager : AdFactory() {
    private val viewModel = ShaHeAdViewModel()

    /**
     * 处理广告加载成功的回调结果
     */
    private fun handleAdResult(success: (AdLoadCallback<*>?) -> Unit, adInfo: CustomAdState, adList: List<CustomAdInfoData>?) {
        if (adList.isNullOrEmpty()) {
            success(null)
            return
        }

        val selectedAd = adList.randomOrNull()
        if (selectedAd == null) {
            success(null)
        } else {
            adInfo.adData = selectedAd
            success(CustomBannerAd(adInfo))
        }
    }

    override fun loadAd(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adInfo = CustomAdState(adType = "3", adPlatform)
        // Config is applied before the ads load because the same adInfo object, with its width and
        // height, is passed on to the banner.
        setAdConfigBlock(adInfo)
        viewModel.loadBannerAds { list ->
            handleAdResult(success, adInfo, list)
        }
    }
}

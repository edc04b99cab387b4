/*
 * Loads dialog ads (type "2") and rotates through them. Each load picks the ad after the one last
 * shown, stores its ID in AdCache and wraps it in a CustomDialogAd; a missing or empty list
 * reports null.
 */
package com.solvizo.base.ad.custom

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback

/**
 * @Description 自有平台广告管理器
 */
object CustomDialogAdManager : AdFactory() {
    private val viewModel = ShaHeAdViewModel()

    /**
     * 处理广告加载成功的回调结果
     */
    private fun handleAdResult(success: (AdLoadCallback<*>?) -> Unit, adInfo: CustomAdState, adList: List<CustomAdInfoData>?) {
        if (adList.isNullOrEmpty()) {
            success(null)
            return
        }

        // 选择上次展示广告的下一项，找不到时取第一项
        val adsById = adList.firstOrNull { it.id == AdCache.getDialogShowId("2") }
        // When the saved ID matches no ad, adsById is null and indexOf gives -1, so nextIdx is 0
        // and the first ad is chosen.
        val idx = adList.indexOf(adsById)
        val nextIdx = idx + 1
        // The choice wraps around. With ads A, B, C and B last shown, C is chosen; with C last
        // shown, index 3 is out of range, so A is chosen.
        val selectedAd = adList.getOrNull(nextIdx) ?: adList.firstOrNull()

        if (selectedAd == null) {
            success(null)
        } else {
            // 保存当前广告 ID
            AdCache.saveDialogShowId(selectedAd.id ?: "", "2")
            adInfo.adData = selectedAd
            success(CustomDialogAd(adInfo))
        }
    }

    override fun loadAd(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adInfo = CustomAdState(adType = "2", adPlatform)
        setAdConfigBlock(adInfo)
        viewModel.loadDialogAds { list ->
            handleAdResult(success, adInfo, list)
        }
    }
}

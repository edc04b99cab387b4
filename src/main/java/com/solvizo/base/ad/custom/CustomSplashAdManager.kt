/*
 * Loads splash ads (type "1") with the same next-after-last rotation as the dialog ads, under its
 * own saved ID. It wraps the chosen ad in CustomAdController, or reports null for a missing or
 * empty list.
 */
package com.solvizo.base.ad.custom

import adfactory.AdFactory
import admodel.AdInfo
import admodel.AdLoadCallback

/**
 * @Description 自有平台广告管理器
 */
object CustomSplashAdManager : AdFactory() {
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
        val adsById = adList.firstOrNull { it.id == AdCache.getDialogShowId("1") }
        val idx = adList.indexOf(adsById)
        val nextIdx = idx + 1
        // Example: with ads A, B and B last shown, index 2 is out of range, so A is chosen.
        val selectedAd = adList.getOrNull(nextIdx) ?: adList.firstOrNull()
        if (selectedAd == null) {
            success(null)
        } else {
            // 保存当前广告 ID
            AdCache.saveDialogShowId(selectedAd.id ?: "", "1")
            adInfo.adData = selectedAd
            success(CustomAdController(adInfo))
        }
    }

    override fun loadAd(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adInfo = CustomAdState(adType = "1", adPlatform)
        setAdConfigBlock(adInfo)
        viewModel.loadSplashAds { list ->
            handleAdResult(success, adInfo, list)
        }
    }
}

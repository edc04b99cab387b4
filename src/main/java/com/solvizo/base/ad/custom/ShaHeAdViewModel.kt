/*
 * Supplies custom ad lists per type ("1" splash, "2" dialog, "3" banner), keeping each in an
 * in-memory list that is returned without a new request once filled. An empty list triggers a
 * network request. Its result, or on failure the MMKV copy from AdCache, is appended to the memory
 * list and passed to the caller, and a successful result is also saved to AdCache for later
 * failures.
 */
package com.solvizo.base.ad.custom

import api.ApiService
import com.pelredex.base.ui.viewmodel.BaseViewModel
import network.AppUrls

/**
 * @Description 自有平台视图模型，用于处理自有广告
 */
class ShaHeAdViewModel : BaseViewModel() {
    @JvmField
    val dialogAds = mutableListOf<CustomAdInfoData>()
    @JvmField
    val splashAds = mutableListOf<CustomAdInfoData>()
    @JvmField
    val bannerAds = mutableListOf<CustomAdInfoData>()

    fun loadBannerAds(success: (List<CustomAdInfoData>?) -> Unit) {
        loadAdsOrFetch("3", bannerAds, success)
    }

    fun loadDialogAds(success: (List<CustomAdInfoData>?) -> Unit) {
        loadAdsOrFetch("2", dialogAds, success)
    }

    fun loadSplashAds(success: (List<CustomAdInfoData>?) -> Unit) {
        loadAdsOrFetch("1", splashAds, success)
    }

    /** 内存列表为空时请求数据，否则直接返回内存列表 */
    private fun loadAdsOrFetch(adType: String, dataList: MutableList<CustomAdInfoData>, callback: (List<CustomAdInfoData>?) -> Unit) {
        // Only an empty list triggers a fetch, so here a filled list is never refreshed for the
        // life of this view model.
        if (dataList.isEmpty()) {
            fetchAdData(adType) { newData -> mergeFetched(dataList, callback, newData) }
        } else {
            callback(dataList)
        }
    }

    /** 请求广告数据 */
    private fun fetchAdData(adType: String, callback: ((List<CustomAdInfoData>?) -> Unit)? = null) {
        val request = createRequest<List<CustomAdInfoData>>()
        request.onLoaded = { ignoreUnit() }
        request.onLoading = { ignoreUnitAgain() }
        // On failure it falls back to the locally cached list; code and msg are not used.
        request.onFail = { code, msg -> onFetchFailed(adType, callback, code, msg) }
        request.onSuccess = { adList -> onFetchSuccess(callback, adType, adList) }
        request.execute { AppUrls.create(ApiService::class.java).getAdList(adType) }
    }

    /**
     * 解析数据并更新列表或执行回调
     */
    private fun mergeFetched(dataList: MutableList<CustomAdInfoData>, callback: (List<CustomAdInfoData>?) -> Unit, adList: List<CustomAdInfoData>?) {
        // A null or empty result is reported as null and leaves the memory list empty, so the next
        // load requests again.
        if (adList.isNullOrEmpty()) {
            callback(null)
        } else {
            dataList.addAll(adList)
            callback(dataList)
        }
    }

    /**
     * 网络请求失败后，读取本地缓存
     */
    private fun onFetchFailed(adType: String, callback: ((List<CustomAdInfoData>?) -> Unit)?, code: Int, msg: String) {
        loadCachedAds(adType,callback)
    }

    /**
     * 请求成功后回调及保存数据
     */
    private fun onFetchSuccess(callback: ((List<CustomAdInfoData>?) -> Unit)?, adType: String, adList: List<CustomAdInfoData>?) {
        // The callback runs before the save. Even a null or empty result is written under this
        // type's key, replacing the earlier cached list.
        callback?.invoke(adList)
        AdCache.saveAdData(adType, adList)
    }

    /**
     * 从本地缓存读取并返回
     */
    private fun loadCachedAds(adType: String, callback: ((List<CustomAdInfoData>?) -> Unit)?) {
        val cached = AdCache.getAdDataList(adType)
        // An empty cache is reported as null, matching how an empty fetch result is reported.
        if (cached.isEmpty()) {
            callback?.invoke(null)
        } else {
            callback?.invoke(cached)
        }
    }

    // 空回调
    private fun ignoreUnit() {}
    private fun ignoreUnitAgain() {}
}

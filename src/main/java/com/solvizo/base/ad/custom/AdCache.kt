/*
 * Persists custom ad data in a multi-process MMKV store: each ad type's list as JSON, the last
 * shown ad ID per type, and one shared timestamp of the last dialog show. Each key is a fixed
 * prefix followed by the ad type, so type "2" uses AD_DATA_2 and AD_DIALOG_SHOW_ID2.
 */
package com.solvizo.base.ad.custom

import com.pelredex.base.utils.JsonUtils
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

object AdCache {
    // 广告数据缓存键值
    private const val adDataKeyPrefix = "AD_DATA_"
    private const val dialogShowIdKey = "AD_DIALOG_SHOW_ID"
    private const val dialogShowTimeKey = "AD_DIALOG_SHOW_TIME"

    // 统一 MMKV 取值的出口
    private val mmkvLazy = lazy { MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null) }

    /**
     * The store is opened lazily, so MMKV is only touched when an ad value is first read or saved.
     */
    fun getMmkv(): MMKV = mmkvLazy.value

    /**
     * 读取本地缓存的广告列表
     */
    fun getAdDataList(adType: String): MutableList<CustomAdInfoData> {
        val raw = getMmkv().getString("$adDataKeyPrefix$adType", "")
        // A missing key returns the empty default, which yields an empty list rather than null.
        return if (raw.isNullOrEmpty()) {
            mutableListOf()
        } else {
            JsonUtils.parseResponseListBean(raw, CustomAdInfoData::class.java)
        }
    }

    /**
     * 获取指定广告类型上次展示的广告 ID
     */
    fun getDialogShowId(adType: String): String {
        return getMmkv().getString("$dialogShowIdKey$adType", "") ?: ""
    }

    /**
     * 判断是否需要展示插屏广告（默认间隔 3 天）
     */
    fun isDialogShowExpired(): Boolean {
        val lastShow = getMmkv().getLong(dialogShowTimeKey, 0L)
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an Int.
        val gap = 3 * 24 * 60 * 60 * 1000 // 3 天
        // If no time was ever saved, lastShow is 0 and the result is true; after
        // saveDialogShowTime it is false until three days have passed.
        return (System.currentTimeMillis() - lastShow - gap) >= 0
    }

    /**
     * 保存广告列表到本地缓存
     */
    fun saveAdData(adType: String, dataList: List<CustomAdInfoData>?) {
        getMmkv().putString("$adDataKeyPrefix$adType", GsonUtils.toJson(dataList))
    }

    /**
     * 保存指定广告类型当前展示的广告 ID
     */
    fun saveDialogShowId(adId: String, adType: String) {
        getMmkv().putString("$dialogShowIdKey$adType", adId)
    }

    /**
     * 保存插屏广告展示的时间戳
     */
    fun saveDialogShowTime() {
        getMmkv().putLong(dialogShowTimeKey, System.currentTimeMillis())
    }
}

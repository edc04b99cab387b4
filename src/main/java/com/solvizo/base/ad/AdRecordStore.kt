/*
 * Keeps ad bookkeeping in an MMKV store opened in multi-process mode, so all processes see the
 * same values. The link config is kept as JSON and the install time under fixed keys. The splash
 * and dialog display counts sit under keys that end with the date, so each calendar day counts
 * from zero.
 */
package com.solvizo.base.ad

import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.logDebug
import com.blankj.utilcode.util.TimeUtils
import com.tencent.mmkv.MMKV
import com.qualenor.multispace.bean.LinkBean

object AdRecordStore {
    private val store: MMKV = MMKV.mmkvWithID("AdRecord", MMKV.MULTI_PROCESS_MODE)

    private const val installTimeKey = "INSTALL_TIME"
    private const val adConfigKey = "AD_CONFIG"
    private const val splashAdCountKey = "SHOW_SPLASH_AD_COUNT"
    private const val dialogAdCountKey = "SHOW_DIALOG_AD_COUNT"

    // 按天区分的计数键：键名后拼接当天日期
    private fun buildDailyKey(key: String): String {
        // The date is read on each get and set, so counts from past days stay under their old keys
        // and are no longer read.
        val formattedDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd")
        return "${key}${formattedDate}"
    }


    var adConfig: LinkBean?
        get() = JsonUtils.fromJson(store.getString(adConfigKey, ""), LinkBean::class.java).apply {
            logDebug("AdLog", "adConfig:${this@apply}")
        }
        set(value) {
            store.putString(adConfigKey, JsonUtils.toJson(value) ?: "")
        }
    var splashAdCount: Int
        get() = store.getInt(buildDailyKey(splashAdCountKey), 0)
        set(value) {
            store.putInt(buildDailyKey(splashAdCountKey), value)
        }
    var dialogAdCount: Int
        get() = store.getInt(buildDailyKey(dialogAdCountKey), 0)
        set(value) {
            store.putInt(buildDailyKey(dialogAdCountKey), value)
        }
    var installTime: Long
        get() = store.getLong(installTimeKey, 0L)
        set(value) {
            store.putLong(installTimeKey, value)
        }

}

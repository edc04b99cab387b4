/*
 * Stores, per home-screen promotion, a JSON record in a multi-process MMKV file saying it was
 * shown and may show again a day later.
 */
package com.qualenor.multispace.utils

import com.pelredex.base.utils.JsonUtils
import com.qualenor.multispace.bean.HomePopupData
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Keeps, per home-screen promotion, when it was last shown ([HomePopupRecord]). */
object HomePopupRecorder {

    private const val KEY_PREFIX = "home_popup_record_"

    private val kv: MMKV by lazy { MMKV.mmkvWithID("HomePopupRecord", MMKV.MULTI_PROCESS_MODE) }

    /**
     * Promotions with the same jump_url share one record; one without a jump_url is keyed by its
     * title.
     */
    private fun key(data: HomePopupData): String = KEY_PREFIX + (data.jump_url ?: data.title ?: "").hashCode()

    /** Records that [data] was shown now, today. */
    fun recordShown(data: HomePopupData) {
        val now = System.currentTimeMillis()
        // nextShowTime is now plus 86,400,000 ms (24 h), and lastShownDate uses the device's
        // default time zone.
        val record = HomePopupRecord(
            id = (data.jump_url ?: data.title ?: "").hashCode().toLong(),
            updatedAt = now,
            lastShownDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(now)),
            nextShowTime = now + 24 * 60 * 60 * 1000L,
            shownOnce = true
        )
        kv.putString(key(data), JsonUtils.toJson(record))
    }
}

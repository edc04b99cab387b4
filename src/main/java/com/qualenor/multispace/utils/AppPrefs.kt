/*
 * Keeps app settings and small cached values in one MMKV store opened in multi-process mode, so
 * every process of the app reads and writes the same keys. Most methods are a getter/setter pair
 * over one key, with a default returned when the key is absent; some keys get an ad type, version
 * name or package name appended so each of those has its own entry. Timestamps saved by the record
 * methods are checked by the matching expiry methods against fixed windows of seven days for the
 * update dialog and three days for the ad dialog. The last section only forwards to
 * SpaceMMKVUtils, and setScoreStartTime writes to both stores.
 */
package com.qualenor.multispace.utils

import com.pelredex.base.utils.JsonUtils
import com.tencent.mmkv.MMKV
import com.qualenor.multispace.bean.RightsInfo
import com.qualenor.multispace.bean.ShaHeAdInfoData
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.bean.UserInfo

object AppPrefs {
    private const val KEY_APP_FIRST_ADD_SHORTCUT = "app_first_add_shortcut"
    private const val KEY_UPD_DIALOG_SHOW_TIME = "UPD_DIALOG_SHOW_TIME"
    private const val KEY_CHANNEL_ID = "CHANNEL_ID"
    /**
     * Used with "_" plus a package name, so package "a.b" reads and writes key
     * UPD_NULL_VERSION_DIALOG_a.b.
     */
    private const val KEY_UPD_NULL_VERSION_DIALOG = "UPD_NULL_VERSION_DIALOG"
    private const val KEY_AD_DIALOG_SHOW_TIME = "AD_DIALOG_SHOW_TIME"
    /**
     * The ad type is appended with no separator, so ad type "x" gives key AD_DIALOG_SHOW_IDx.
     */
    private const val KEY_AD_DIALOG_SHOW_ID = "AD_DIALOG_SHOW_ID"
    /**
     * One JSON entry per ad type: ad type "x" is stored under AD_DATA_x, and a later save for the
     * same type replaces it.
     */
    private const val KEY_AD_DATA_PREFIX = "AD_DATA_"
    private const val KEY_NOTIFICATION_ID = "notification_id"
    private const val KEY_NOT_FIRST_INSTALL = "mmkv_not_first_install"
    private const val KEY_DOC_LOCAL_FILES_GRID = "doc_local_files_grid"
    private const val KEY_FIRST_OPEN_APP = "first_open_app"
    private const val KEY_SCORE_TIMING_STARTED = "score_timing_started"
    private const val KEY_SCORE_START_TIME = "score_start_time"
    private const val KEY_DRAG_GUIDE_SHOWN = "drag_guide_shown"
    private const val KEY_FIRST_APP_GUIDE_SHOWN = "first_app_guide_shown"
    private const val KEY_NEED_SHOW_LOCK_NOTICE = "need_show_lock_notice"

    /**
     * Every key in this object lives in this single store; multi-process mode lets the app's other
     * processes see writes made here.
     */
    private val kv: MMKV = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)

    /** 缓存指定类型的广告数据列表（JSON） */
    fun saveAdList(adType: String, adOp: List<ShaHeAdInfoData>?) {
        kv.putString(KEY_AD_DATA_PREFIX + adType, JsonUtils.toJson(adOp))
    }

    /** 获取指定类型的广告数据列表 */
    fun getAdList(adType: String): List<ShaHeAdInfoData> {
        // A missing key and a stored empty string are treated the same: both return a new empty
        // list without parsing.
        val data = kv.getString(KEY_AD_DATA_PREFIX + adType, "") ?: ""
        if (data.isEmpty()) return mutableListOf()

        return JsonUtils.parseResponseListBean(data, ShaHeAdInfoData::class.java)
    }

    fun getAdDialogShowId(adType: String): String {
        // Returns an empty string until setAdDialogShowId has stored an id for this ad type.
        return kv.getString(KEY_AD_DIALOG_SHOW_ID + adType, "") ?: ""
    }

    fun setAdDialogShowId(adId: String, adType: String) {
        kv.putString(KEY_AD_DIALOG_SHOW_ID + adType, adId)
    }

    fun isFirstAddShortcut(): Boolean {
        // Defaults to true, so this stays true until clearFirstAddShortcut has run once.
        return kv.getBoolean(KEY_APP_FIRST_ADD_SHORTCUT, true)
    }

    fun clearFirstAddShortcut() {
        kv.putBoolean(KEY_APP_FIRST_ADD_SHORTCUT, false)
    }

    /**
     * Exposes the underlying store so callers can reach keys that have no wrapper here.
     */
    val mmkv: MMKV get() = kv

    fun nextNotificationId(): Int {
        // The counter starts at 10000. The method returns the stored value and then saves value
        // plus one, so the first call gives 10000 and the next gives 10001.
        val current = kv.getInt(KEY_NOTIFICATION_ID, 10000)
        kv.putInt(KEY_NOTIFICATION_ID, current + 1)
        return current
    }

    fun getChannelId(): String {
        return kv.getString(KEY_CHANNEL_ID, "") ?: ""
    }

    fun setChannelId(channelId: String) {
        kv.putString(KEY_CHANNEL_ID, channelId)
    }

    fun recordUpdDialogShowTime(versionName: String) {
        val time = System.currentTimeMillis()
        // Each version name has its own timestamp, so showing the dialog for one version does not
        // reset the window for another.
        kv.putLong(KEY_UPD_DIALOG_SHOW_TIME + versionName, time)
    }

    fun isUpdDialogExpired(versionName: String): Boolean {
        // A version that was never recorded reads 0, and any current time is at least 604,800,000
        // ms (seven days) later, so it counts as expired.
        val showTime = kv.getLong(KEY_UPD_DIALOG_SHOW_TIME + versionName, 0L)
        val now = System.currentTimeMillis()
        // Seven days is 604,800,000 ms. A dialog shown at time T is expired from T + 604,800,000
        // onward.
        return now >= showTime + 7L * 24L * 60L * 60L * 1000L
    }

    fun markUpdNullVersionDialogShown(packageName: String) {
        kv.putBoolean(KEY_UPD_NULL_VERSION_DIALOG + "_" + packageName, true)
    }

    fun resetUpdNullVersionDialog(packageName: String) {
        kv.putBoolean(KEY_UPD_NULL_VERSION_DIALOG + "_" + packageName, false)
    }

    fun isUpdNullVersionDialog(packageName: String): Boolean {
        // Defaults to true, so a package that was never marked reads the same as a marked one;
        // only resetUpdNullVersionDialog makes this false.
        return kv.getBoolean(KEY_UPD_NULL_VERSION_DIALOG + "_" + packageName, true)
    }

    fun recordAdDialogShowTime() {
        // This is one timestamp for all ad types, unlike the ad ids and ad lists, which are kept
        // per type.
        kv.putLong(KEY_AD_DIALOG_SHOW_TIME, System.currentTimeMillis())
    }

    fun isAdDialogExpired(): Boolean {
        val showTime = kv.getLong(KEY_AD_DIALOG_SHOW_TIME, 0L)
        val now = System.currentTimeMillis()
        // Three days is 259,200,000 ms. With no record the stored time is 0, so the difference is
        // never negative and the dialog counts as expired.
        return now - showTime - 3L * 24L * 60L * 60L * 1000L >= 0
    }


    fun setNotFirstInstall(isNotFirst: Boolean) {
        kv.putBoolean(KEY_NOT_FIRST_INSTALL, isNotFirst)
    }

    fun isNotFirstInstall(): Boolean {
        // Defaults to false, so a new install reads false until setNotFirstInstall(true) is
        // called.
        return kv.getBoolean(KEY_NOT_FIRST_INSTALL, false)
    }

    fun isDocLocalFilesGrid(): Boolean {
        // Defaults to true, so the grid layout is used until it is turned off.
        return kv.getBoolean(KEY_DOC_LOCAL_FILES_GRID, true)
    }

    fun setDocLocalFilesGrid(isGrid: Boolean) {
        kv.putBoolean(KEY_DOC_LOCAL_FILES_GRID, isGrid)
    }

    // ---- main screen: first-run guides and the rating prompt's timing ----

    /** True until the first guest app has been opened. */
    fun isFirstOpenApp(): Boolean = kv.getBoolean(KEY_FIRST_OPEN_APP, true)

    fun setFirstOpenApp(first: Boolean) {
        kv.putBoolean(KEY_FIRST_OPEN_APP, first)
    }

    /**
     * Defaults to false, so timing starts only after setScoreTimingStarted(true).
     */
    fun isScoreTimingStarted(): Boolean = kv.getBoolean(KEY_SCORE_TIMING_STARTED, false)

    fun setScoreTimingStarted(started: Boolean) {
        kv.putBoolean(KEY_SCORE_TIMING_STARTED, started)
    }

    /** Also makes the rating prompt due from that time, unless a time is already set. */
    fun setScoreStartTime(timeMs: Long) {
        // Only 0 counts as unset. A stored -1 ("never") is kept, so a rating prompt that was
        // turned off stays off.
        kv.putLong(KEY_SCORE_START_TIME, timeMs)
        if (SpaceMMKVUtils.getNextShowTime() == 0L) SpaceMMKVUtils.setNextShowTime(timeMs)
    }

    /** When the rating prompt is due; -1 never. The rating dialog moves it (SpaceMMKVUtils). */
    fun getScoreShowTime(): Long = SpaceMMKVUtils.getNextShowTime()

    /**
     * Defaults to false, like the first-app guide flag below, so each guide shows until it is
     * marked as shown.
     */
    fun isDragGuideShown(): Boolean = kv.getBoolean(KEY_DRAG_GUIDE_SHOWN, false)

    fun setDragGuideShown(shown: Boolean) {
        kv.putBoolean(KEY_DRAG_GUIDE_SHOWN, shown)
    }

    fun isFirstAppGuideShown(): Boolean = kv.getBoolean(KEY_FIRST_APP_GUIDE_SHOWN, false)

    fun setFirstAppGuideShown(shown: Boolean) {
        kv.putBoolean(KEY_FIRST_APP_GUIDE_SHOWN, shown)
    }

    /** Off unless set: confirming the notice turns the app lock off. */
    fun needShowLockNotice(): Boolean = kv.getBoolean(KEY_NEED_SHOW_LOCK_NOTICE, false)

    fun setNeedShowLockNotice(need: Boolean) {
        kv.putBoolean(KEY_NEED_SHOW_LOCK_NOTICE, need)
    }

    // ---- the main screen's names for values kept in SpaceMMKVUtils ----

    fun getSpaceList(): List<SpaceItem> = SpaceMMKVUtils.getAllSpace()

    /** Stores one space in place of the one with its id. */
    fun saveSpace(space: SpaceItem) = SpaceMMKVUtils.setSpaceApp(space)

    fun getCurrentSpace(): SpaceItem? = SpaceMMKVUtils.getCurrentSelectSpace()

    fun getUserInfo(): UserInfo? = SpaceMMKVUtils.getUserInfo()

    fun getRightsInfo(): RightsInfo? = SpaceMMKVUtils.getVipRightInfo()

    fun isVip(rights: RightsInfo?): Boolean = SpaceMMKVUtils.isVip(rights)

    fun getLockPassword(): String? = SpaceMMKVUtils.getAppPwd()

    fun isLockEnabled(): Boolean = SpaceMMKVUtils.getAppLockState()

    fun setLockEnabled(enabled: Boolean) = SpaceMMKVUtils.setAppLock(enabled)

    fun isFingerprintEnabled(): Boolean = SpaceMMKVUtils.getBiometricState()
}

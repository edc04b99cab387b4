package com.qualenor.multispace.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenor.multispace.bean.AppInstallCount
import com.qualenor.multispace.bean.RightsInfo
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.bean.UserInfo
import com.tencent.mmkv.MMKV

/**
 * The app's main store: spaces, the signed-in user and rights, passwords and lock switches, and
 * the first-run and install-source flags. Values live in MMKV, so they survive a restart.
 *
 * Several values are read both as a property and through get/is functions, as the callers do;
 * the properties carry their own JVM names so both forms can sit side by side.
 */
object SpaceMMKVUtils {
    private const val KEY_SPACE_LIST = "SPACE_LIST"
    private const val KEY_PENDING_SPACE_RESTORE = "PENDING_SPACE_RESTORE"
    private const val KEY_USER_INFO = "USER_INFO"
    private const val KEY_LOGIN_TYPE = "LOGIN_TYPE"
    private const val KEY_RIGHTS = "RIGHTS_INFO"
    private const val KEY_APP_PWD = "APP_PWD"
    private const val KEY_APP_LOCK = "APP_LOCK"
    private const val KEY_BIOMETRIC = "BIOMETRIC_LOCK"
    private const val KEY_CALENDAR_MODE = "CALENDAR_MODE"
    private const val KEY_SPOOFING_MODE = "SPOOFING_MODE"
    private const val KEY_GOOGLE_SERVICE = "GOOGLE_SERVICE_ENABLED"
    private const val KEY_KEEP_ALIVE = "KEEP_APP_ALIVE"
    private const val KEY_FIRST_LAUNCH = "SPACE_FIRST_LAUNCH"
    private const val KEY_FIRST_CLONE = "FIRST_CLONE"
    private const val KEY_FIRST_GAPP_SUB_ELIGIBLE = "FIRST_GAPP_SUB_ELIGIBLE"
    private const val KEY_FIRST_GAPP_SUB_SHOWN = "FIRST_GAPP_SUB_SHOWN"
    private const val KEY_FREE_GAPP = "FREE_GAPP_KEY"
    private const val KEY_AD_GAPP_START = "AD_GAPP_LIMIT_START"
    private const val KEY_AD_GAPP_SETTLED = "AD_GAPP_LIMIT_SETTLED"
    private const val KEY_ORGANIC = "ORGANIC_USER"
    private const val KEY_REFERRER_URL = "INSTALL_REFERRER_URL"
    private const val KEY_REFERRER_RESOLVED = "INSTALL_REFERRER_RESOLVED"
    private const val KEY_PUSH_TOKEN = "PUSH_TOKEN"
    private const val KEY_PUSH_TOKEN_UPLOADED = "PUSH_TOKEN_UPLOADED"
    private const val KEY_OLD_DEVICE_UPLOAD = "OLD_DEVICE_UPLOAD"
    private const val KEY_RECOMMEND_APPS = "RECOMMEND_APPS"
    private const val KEY_SHOW_SCORE = "SHOW_SCORE"
    private const val KEY_NEXT_SHOW_TIME = "SCORE_NEXT_SHOW_TIME"
    private const val KEY_INVITE_CODE_DIALOG_SHOWN = "INVITE_CODE_DIALOG_SHOWN"
    private const val KEY_APP_INSTALL_COUNT = "APP_INSTALL_COUNT"

    /** The default space; id 0 is the file space. Both exist from the first start. */
    private const val DEFAULT_SPACE_ID = 1
    private const val FILE_SPACE_ID = 0

    /** How long after its start an ad-sourced install keeps its free clone. */
    private const val AD_GAPP_WINDOW_MS = 24L * 60L * 60L * 1000L

    private const val VIP_PAID = 1

    /** Shared with the guest processes, which read the spaces too. */
    private val kv: MMKV by lazy { MMKV.mmkvWithID("SpaceMMKV", MMKV.MULTI_PROCESS_MODE) }
    private val gson = Gson()

    // ---- spaces ----

    /** Every space, seeded with the file space and the selected default space on first use. */
    @Synchronized
    fun getAllSpace(): MutableList<SpaceItem> {
        val json = kv.getString(KEY_SPACE_LIST, null)
        if (json.isNullOrEmpty()) {
            val seeded = mutableListOf(
                SpaceItem(id = DEFAULT_SPACE_ID, name = "Space", sortIndex = DEFAULT_SPACE_ID, isSelected = true),
                SpaceItem(id = FILE_SPACE_ID, name = "Files", sortIndex = FILE_SPACE_ID, isSelected = false),
            )
            saveSpace(seeded)
            return seeded
        }
        return fromJson<MutableList<SpaceItem>>(json) ?: mutableListOf()
    }

    @get:JvmName("allSpaceList")
    val allSpace: MutableList<SpaceItem> get() = getAllSpace()

    @Synchronized
    fun saveSpace(spaces: List<SpaceItem>) {
        kv.putString(KEY_SPACE_LIST, gson.toJson(spaces))
    }

    /** Stores one space in place of the one with its id, or adds it. */
    @Synchronized
    fun setSpaceApp(space: SpaceItem) {
        val spaces = getAllSpace()
        val index = spaces.indexOfFirst { it.id == space.id }
        if (index >= 0) spaces[index] = space else spaces.add(space)
        saveSpace(spaces)
    }

    fun getSpace(id: Int): SpaceItem? = getAllSpace().firstOrNull { it.id == id }

    fun getCurrentSelectSpace(): SpaceItem? = getAllSpace().firstOrNull { it.isSelected }

    /**
     * Selects the space recorded to be restored at the next start, if any, and clears the record.
     * A recorded space that no longer exists leaves the selection as it is.
     */
    @Synchronized
    fun consumePendingSpaceRestore() {
        if (!kv.containsKey(KEY_PENDING_SPACE_RESTORE)) return
        val id = kv.getInt(KEY_PENDING_SPACE_RESTORE, DEFAULT_SPACE_ID)
        kv.removeValueForKey(KEY_PENDING_SPACE_RESTORE)
        val spaces = getAllSpace()
        if (spaces.none { it.id == id }) return
        spaces.forEach { it.isSelected = it.id == id }
        saveSpace(spaces)
    }

    // ---- user and rights ----

    fun getUserInfo(): UserInfo? = kv.getString(KEY_USER_INFO, null)?.let { fromJson<UserInfo>(it) }

    /** Null signs the user out of the store. */
    fun setUserInfo(user: UserInfo?) {
        if (user == null) kv.removeValueForKey(KEY_USER_INFO) else kv.putString(KEY_USER_INFO, gson.toJson(user))
    }

    @get:JvmName("userInfoValue")
    @set:JvmName("setUserInfoValue")
    var userInfo: UserInfo?
        get() = getUserInfo()
        set(value) = setUserInfo(value)

    fun getLoginType(): Int = kv.getInt(KEY_LOGIN_TYPE, -1)

    fun setLoginType(type: Int) {
        kv.putInt(KEY_LOGIN_TYPE, type)
    }

    fun setRightInfo(rights: List<RightsInfo>) {
        kv.putString(KEY_RIGHTS, gson.toJson(rights))
    }

    /** The right that runs longest, which is the one the VIP state follows; null when none. */
    fun getVipRightInfo(): RightsInfo? {
        val json = kv.getString(KEY_RIGHTS, null) ?: return null
        return fromJson<List<RightsInfo>>(json)?.maxByOrNull { it.current_expire_at ?: 0L }
    }

    @get:JvmName("vipRightInfoValue")
    val vipRightInfo: RightsInfo? get() = getVipRightInfo()

    /** VIP while the right has not expired (current_expire_at is in seconds). */
    fun isVip(rights: RightsInfo?): Boolean {
        val expireAt = rights?.current_expire_at ?: return false
        return expireAt * 1000L > System.currentTimeMillis()
    }

    /** True when the right was bought rather than given (trial, promo code, invite reward). */
    fun isPayed(rights: RightsInfo?): Boolean = rights?.is_payed == VIP_PAID

    // ---- passwords and locks ----

    fun getAppPwd(): String? = kv.getString(KEY_APP_PWD, null)

    @get:JvmName("appPwdValue")
    val appPwd: String? get() = getAppPwd()

    /** An empty password removes it. */
    fun saveAppPwd(pwd: String) {
        if (pwd.isEmpty()) kv.removeValueForKey(KEY_APP_PWD) else kv.putString(KEY_APP_PWD, pwd)
    }

    fun getAppLockState(): Boolean = kv.getBoolean(KEY_APP_LOCK, false)

    @get:JvmName("appLockStateValue")
    val appLockState: Boolean get() = getAppLockState()

    fun setAppLock(locked: Boolean) {
        kv.putBoolean(KEY_APP_LOCK, locked)
    }

    fun getBiometricState(): Boolean = kv.getBoolean(KEY_BIOMETRIC, false)

    fun setBiometricLock(enabled: Boolean) {
        kv.putBoolean(KEY_BIOMETRIC, enabled)
    }

    // ---- modes and switches ----

    fun isCalendarMode(): Boolean = kv.getBoolean(KEY_CALENDAR_MODE, false)

    @get:JvmName("calendarModeValue")
    @set:JvmName("setCalendarModeValue")
    var isCalendarMode: Boolean
        get() = isCalendarMode()
        set(value) {
            kv.putBoolean(KEY_CALENDAR_MODE, value)
        }

    /** On until rights show a VIP (BaseLoginViewModel.updateVipState). */
    fun isSpoofingMode(): Boolean = kv.getBoolean(KEY_SPOOFING_MODE, true)

    fun setSpoofingMode(enabled: Boolean) {
        kv.putBoolean(KEY_SPOOFING_MODE, enabled)
    }

    @get:JvmName("spoofingModeValue")
    @set:JvmName("setSpoofingModeValue")
    var isSpoofingMode: Boolean
        get() = isSpoofingMode()
        set(value) = setSpoofingMode(value)

    fun isGoogleServiceEnabled(): Boolean = kv.getBoolean(KEY_GOOGLE_SERVICE, false)

    fun setGoogleServiceEnabled(enabled: Boolean) {
        kv.putBoolean(KEY_GOOGLE_SERVICE, enabled)
    }

    @get:JvmName("googleServiceEnabledValue")
    @set:JvmName("setGoogleServiceEnabledValue")
    var isGoogleServiceEnabled: Boolean
        get() = isGoogleServiceEnabled()
        set(value) = setGoogleServiceEnabled(value)

    var isKeepAppAliveEnabled: Boolean
        get() = kv.getBoolean(KEY_KEEP_ALIVE, false)
        set(value) {
            kv.putBoolean(KEY_KEEP_ALIVE, value)
        }

    // ---- first-run flags ----

    /** True until the guide has been completed once. */
    var spaceFirstLaunch: Boolean
        get() = kv.getBoolean(KEY_FIRST_LAUNCH, true)
        set(value) {
            kv.putBoolean(KEY_FIRST_LAUNCH, value)
        }

    /** The same flag as spaceFirstLaunch. */
    var SPaceFirstLaunch: Boolean
        get() = spaceFirstLaunch
        set(value) {
            spaceFirstLaunch = value
        }

    /** True until the first-clone tip has been shown. */
    var firstClone: Boolean
        get() = kv.getBoolean(KEY_FIRST_CLONE, true)
        set(value) {
            kv.putBoolean(KEY_FIRST_CLONE, value)
        }

    fun isFirstGappSubEligible(): Boolean = kv.getBoolean(KEY_FIRST_GAPP_SUB_ELIGIBLE, false)

    @get:JvmName("firstGappSubEligibleValue")
    @set:JvmName("setFirstGappSubEligibleValue")
    var firstGappSubEligible: Boolean
        get() = isFirstGappSubEligible()
        set(value) {
            kv.putBoolean(KEY_FIRST_GAPP_SUB_ELIGIBLE, value)
        }

    fun isFirstGappSubShown(): Boolean = kv.getBoolean(KEY_FIRST_GAPP_SUB_SHOWN, false)

    fun setFirstGappSubShown(shown: Boolean) {
        kv.putBoolean(KEY_FIRST_GAPP_SUB_SHOWN, shown)
    }

    fun setInviteCodeInputDialogShown(shown: Boolean) {
        kv.putBoolean(KEY_INVITE_CODE_DIALOG_SHOWN, shown)
    }

    // ---- free clone and the ad window ----

    /** Stored as "package:userId", the key GappLimit compares with. */
    fun setFreeGappKey(packageName: String, userId: Int) {
        kv.putString(KEY_FREE_GAPP, "$packageName:$userId")
    }

    fun getFreeGappKey(): String? = kv.getString(KEY_FREE_GAPP, null)?.takeIf { it.isNotEmpty() }

    fun clearFreeGappKey() {
        kv.removeValueForKey(KEY_FREE_GAPP)
    }

    fun hasAdGappLimitStart(): Boolean = kv.getLong(KEY_AD_GAPP_START, 0L) > 0L

    fun setAdGappLimitStart(startMs: Long) {
        kv.putLong(KEY_AD_GAPP_START, startMs)
    }

    fun isAdGappLimitSettled(): Boolean = kv.getBoolean(KEY_AD_GAPP_SETTLED, false)

    /** Once the window has run out it stays out: the result is recorded and no longer rechecked. */
    fun settleAdGappLimitIfExpired(nowMs: Long = System.currentTimeMillis()) {
        if (isAdGappWindowExpired(nowMs)) kv.putBoolean(KEY_AD_GAPP_SETTLED, true)
    }

    /** False while no window has started. */
    fun isAdGappWindowExpired(nowMs: Long): Boolean {
        if (isAdGappLimitSettled()) return true
        val start = kv.getLong(KEY_AD_GAPP_START, 0L)
        return start > 0L && nowMs >= start + AD_GAPP_WINDOW_MS
    }

    // ---- install source ----

    fun isOrganicUser(): Boolean = kv.getBoolean(KEY_ORGANIC, false)

    fun setOrganicUser(organic: Boolean) {
        kv.putBoolean(KEY_ORGANIC, organic)
    }

    @get:JvmName("organicUserValue")
    val isOrganicUser: Boolean get() = isOrganicUser()

    fun getInstallReferrerUrl(): String? = kv.getString(KEY_REFERRER_URL, null)

    @get:JvmName("installReferrerUrlValue")
    @set:JvmName("setInstallReferrerUrlValue")
    var installReferrerUrl: String?
        get() = getInstallReferrerUrl()
        set(value) {
            if (value == null) kv.removeValueForKey(KEY_REFERRER_URL) else kv.putString(KEY_REFERRER_URL, value)
        }

    fun isInstallReferrerResolved(): Boolean = kv.getBoolean(KEY_REFERRER_RESOLVED, false)

    fun setInstallReferrerResolved() {
        kv.putBoolean(KEY_REFERRER_RESOLVED, true)
    }

    // ---- push token ----

    fun getPushToken(): String? = kv.getString(KEY_PUSH_TOKEN, null)

    fun setPushToken(token: String) {
        kv.putString(KEY_PUSH_TOKEN, token)
    }

    fun isPushTokenUploaded(token: String): Boolean =
        token.isNotEmpty() && kv.getString(KEY_PUSH_TOKEN_UPLOADED, null) == token

    fun markPushTokenUploaded(token: String) {
        kv.putString(KEY_PUSH_TOKEN_UPLOADED, token)
    }

    fun clearPushTokenUploaded() {
        kv.removeValueForKey(KEY_PUSH_TOKEN_UPLOADED)
    }

    // ---- other records ----

    fun getOldDeviceUpload(): Boolean = kv.getBoolean(KEY_OLD_DEVICE_UPLOAD, false)

    fun setOldDeviceUpload() {
        kv.putBoolean(KEY_OLD_DEVICE_UPLOAD, true)
    }

    fun hasFetchedRecommendApps(): Boolean = kv.containsKey(KEY_RECOMMEND_APPS)

    fun getRecommendAppPackages(): List<String> =
        kv.getString(KEY_RECOMMEND_APPS, null)?.let { fromJson<List<String>>(it) } ?: emptyList()

    fun setRecommendAppPackages(packages: List<String>) {
        kv.putString(KEY_RECOMMEND_APPS, gson.toJson(packages))
    }

    /** The rating prompt: false once the user has rated. */
    fun setShowScore(show: Boolean) {
        kv.putBoolean(KEY_SHOW_SCORE, show)
    }

    /** When the rating prompt may show again; -1 never. */
    fun setNextShowTime(timeMs: Long) {
        kv.putLong(KEY_NEXT_SHOW_TIME, timeMs)
    }

    /** 0 while no time has been set. */
    fun getNextShowTime(): Long = kv.getLong(KEY_NEXT_SHOW_TIME, 0L)

    /** Drops the install counts kept for the package of the one given. */
    @Synchronized
    fun removeAppInstallCount(count: AppInstallCount) {
        val json = kv.getString(KEY_APP_INSTALL_COUNT, null) ?: return
        val counts = fromJson<MutableList<AppInstallCount>>(json) ?: return
        if (counts.removeAll { it.packageName == count.packageName }) {
            kv.putString(KEY_APP_INSTALL_COUNT, gson.toJson(counts))
        }
    }

    // A damaged entry reads as missing.
    private inline fun <reified T> fromJson(json: String): T? = try {
        gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}

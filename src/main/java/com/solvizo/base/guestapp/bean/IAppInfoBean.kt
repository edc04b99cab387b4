/*
 * Defines a base description of an app whose open getters return empty defaults for subclasses to
 * override, with Kotlin properties that forward to those getters. The user-edited values (display
 * name, logo, lock flag, clone index, first install time) come from readInstallEdit. It looks up
 * the stored install record for the app's package name, user id and installForm(), applies
 * fallbacks to the app's own name and icon, and caches the result. The cache is reused until
 * GuestAppMMKVUtils.installRecordVersion() returns a different value, so a change to a record is
 * seen only after that version changes. appLoadStatus drives the download-error and progress
 * flags.
 */
package com.solvizo.base.guestapp.bean

import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import appload.AppLoadStatus

@Keep
abstract class IAppInfoBean() {

    /**
     * A null status makes both isDownloadError and isShowProgress false.
     */
    var appLoadStatus: AppLoadStatus? = null

    // 调用链来源
    var source: String = "click"
    // 是否为第一次启动
    var isFirstOpen: Boolean? = false

    // 安装后可编辑数据（同 packageName + userId 下的备注/logo 等）缓存
    @Volatile
    private var cachedInstallEdit: InstallEdit? = null
    /**
     * Version the cached snapshot was built from. On the first call the cache is null, so the
     * record is always read.
     */
    @Volatile
    private var installEditVersion: Long = Long.MIN_VALUE

    /**
     * Get app ui type
     * @return NETWORK, LOCALE, CLONE
     */
    abstract fun installForm() : Int

    open fun getAppType() : Int {
        return 0
    }


    open fun getAppNameStr() : String {
        return ""
    }

    open fun getAppIdStr() : String {
        return ""
    }

    open fun getAppPackageName() : String {
        return ""
    }

    open fun getAppUserId() : Int {
        return 0
    }

    /**
     * Reads the same locked flag as getAppIsLock.
     */
    open fun getAppLockState() : Boolean {
        return readInstallEdit().locked
    }

    open fun getAppDetailStr() : String {
        return ""
    }

    open fun getAppLogoUrl() : String {
        return ""
    }

    open fun getAppApkUrl() : String {
        return ""
    }

    open fun getAppHashSign(): String {
        return ""
    }

    open fun getAppApkSize(): String {
        return ""
    }

    open fun getAppIcon(): Drawable? {
        return null
    }

    open fun getFirstInstallTime(): Long {
        return readInstallEdit().firstInstallTime
    }

    open fun getCloneIndex(): Int {
        return readInstallEdit().cloneIndex
    }

    open fun getAppIsLock(): Boolean {
        return readInstallEdit().locked
    }

    open fun getAppDownLoadCount(): String {
        return ""
    }

    open fun getAppEditName(): String? {
        return readInstallEdit().name
    }

    open fun getAppEditLogo(): Any? {
        return readInstallEdit().logo
    }

    // Property names for the getters above, as Kotlin callers read them.
    val appType: Int
        /**
         * JvmName gives the property getter a different JVM name, so it does not clash with the
         * open getAppType() function of the same signature.
         */
        @JvmName("appTypeValue") get() = getAppType()
    val appNameStr: String
        @JvmName("appNameStrValue") get() = getAppNameStr()
    val appIdStr: String
        @JvmName("appIdStrValue") get() = getAppIdStr()
    val appPackageName: String
        @JvmName("appPackageNameValue") get() = getAppPackageName()
    val appUserId: Int
        @JvmName("appUserIdValue") get() = getAppUserId()
    val appLockState: Boolean
        @JvmName("appLockStateValue") get() = getAppLockState()
    val appDetailStr: String
        @JvmName("appDetailStrValue") get() = getAppDetailStr()
    val appLogoUrl: String
        @JvmName("appLogoUrlValue") get() = getAppLogoUrl()
    val appApkUrl: String
        @JvmName("appApkUrlValue") get() = getAppApkUrl()
    val appHashSign: String
        @JvmName("appHashSignValue") get() = getAppHashSign()
    val appApkSize: String
        @JvmName("appApkSizeValue") get() = getAppApkSize()
    val appIcon: Drawable?
        @JvmName("appIconValue") get() = getAppIcon()
    val firstInstallTime: Long
        @JvmName("firstInstallTimeValue") get() = getFirstInstallTime()
    val cloneIndex: Int
        @JvmName("cloneIndexValue") get() = getCloneIndex()
    val appIsLock: Boolean
        @JvmName("appIsLockValue") get() = getAppIsLock()
    val appDownLoadCount: String
        @JvmName("appDownLoadCountValue") get() = getAppDownLoadCount()
    val appEditName: String?
        @JvmName("appEditNameValue") get() = getAppEditName()
    val appEditLogo: Any?
        @JvmName("appEditLogoValue") get() = getAppEditLogo()

    /**
     * Snapshot of the record-derived values with fallbacks already applied. logo is Any? because
     * it holds either the record's String or the app's Drawable.
     */
    class InstallEdit(
        val name: String?,
        val logo: Any?,
        val locked: Boolean,
        val cloneIndex: Int,
        val firstInstallTime: Long
    )

    private fun readInstallEdit(): InstallEdit {
        val v = GuestAppMMKVUtils.installRecordVersion()
        val tv = cachedInstallEdit
        // Fast path: reuse the snapshot while the store version is unchanged.
        if (tv != null && installEditVersion == v) return tv
        // The record is keyed by package name, user id and installForm(), and may be missing
        // (null).
        val installRecord = GuestAppMMKVUtils.getInstallAppRecord(
            getAppPackageName(),
            getAppUserId(),
            installForm()
        )
        // A null or empty nickname falls back to the app's own name. For example, nikeName ""
        // yields getAppNameStr().
        val name = if (installRecord?.nikeName?.isNotEmpty() == true) {
            installRecord?.nikeName
        } else {
            getAppNameStr()
        }
        // A null or empty stored logo falls back to getAppIcon(), which may itself be null.
        val logo = if (installRecord?.appLogo?.isNotEmpty() == true) {
            installRecord?.appLogo
        } else {
            getAppIcon()
        }
        // With no record the app counts as unlocked, with clone index 0 and first install time 0.
        val locked = installRecord?.isAppLocked == true
        val cloneIndex = installRecord?.cloneIndex ?: 0
        val firstInstallTime = installRecord?.createTime ?: 0L
        val created = InstallEdit(
            name = name,
            logo = logo,
            locked = locked,
            cloneIndex = cloneIndex,
            firstInstallTime = firstInstallTime
        )
        // Keeps the snapshot together with the version it was read under, so later calls skip the
        // lookup until the version changes.
        cachedInstallEdit = created
        installEditVersion = v
        return created
    }

    val isDownloadError: Boolean get() {
        return this.appLoadStatus == AppLoadStatus.LoadFail
    }

    val isShowProgress: Boolean get() {
        // Waiting, downloading and installing all show progress. LoadFail does not, and neither
        // does a null status.
        return this.appLoadStatus == AppLoadStatus.Loading || this.appLoadStatus == AppLoadStatus.Installing || appLoadStatus == AppLoadStatus.WaitingLoading
    }

    /**
     * Values that installForm() returns, which select the install record in the lookup.
     */
    companion object {
        const val NETWORK = 3
        const val LOCALE = 2
        const val CLONE = 1

    }
}

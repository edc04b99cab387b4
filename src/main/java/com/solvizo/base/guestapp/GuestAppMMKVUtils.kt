/*
 * Persists guest-app settings and install records in one multi-process MMKV store, with simple
 * per-key getters and setters for proxy, shortcut, channel and notification-count values. Install
 * records are kept as a single JSON list plus a version counter. Every record write goes through
 * saveRecords, which bumps the counter. Every record read goes through ensureRecords, which
 * reparses the JSON only when the stored counter differs from the cached one, so saves made by
 * another process are picked up. Mutating record methods are synchronized and follow one pattern:
 * copy the list, change records, then save, most of them only when something actually changed.
 */
package com.solvizo.base.guestapp

import appcontext.AppContextHolder
import androidx.core.app.NotificationManagerCompat
import com.pelredex.base.utils.JsonUtils
import com.solvizo.base.guestapp.bean.AppGuardNetProxy
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.tencent.mmkv.MMKV

object GuestAppMMKVUtils {
    const val MMKV_MULTI_PROCESS_KEY = "multi_process_key"
    const val MMKV_MULTI_PROCESS_CRASH = "mmkv_multi_process_crash"

    //多开是否覆盖安装
    const val APP_MULTI_INSTALL_IS_COVERAGE = "APP_MULTI_INSTALL_IS_COVERAGE"

    //多开安装记录
    const val APP_MULTI_INSTALL = "APP_MULTI_INSTALL"
    const val APP_MULTI_INSTALL_DATA = "APP_MULTI_INSTALL_DATA"
    const val CHANNEL_IS_FIRST_OPEN = "CHANNEL_IS_FIRST_OPEN_"

    //安装记录
    const val INSTALL_RECORD = "INSTALL_RECORD"
    private const val INSTALL_RECORD_VER = "INSTALL_RECORD_VER"
    const val NOTIFICATION_PERMISSION_TRY_COUNT = "NOTIFICATION_PERMISSION_TRY_COUNT"

    /**
     * In-process copy of the parsed record list, valid only while cachedRecordVersion equals the
     * stored version counter.
     */
    private var cachedRecords: MutableList<AppInstallRecord> = mutableListOf()
    /**
     * Starts at Long.MIN_VALUE, which differs from the stored counter's default of 0, so the first
     * ensureRecords call always parses storage.
     */
    private var cachedRecordVersion: Long = Long.MIN_VALUE

    const val MULTI_APP_IS_PROXY = "MULTI_APP_IS_PROXY"

    const val APP_GUARD_NET_PROXY = "APP_GUARD_NET_PROXY"

    /**
     * Every key in this object lives in this one instance; multi-process mode lets other processes
     * see these writes, which the record cache relies on.
     */
    val mmkv: MMKV = MMKV.mmkvWithID("GuestAppRecord", MMKV.MULTI_PROCESS_MODE)

    fun getAppGuardNetProxyInfo(): AppGuardNetProxy? {
        // A missing key and an empty stored string both yield null without calling the JSON
        // parser.
        val proxyInfo = mmkv.getString(APP_GUARD_NET_PROXY, "") ?: ""
        return if (proxyInfo.isNotEmpty()) {
            JsonUtils.fromJson(proxyInfo, AppGuardNetProxy::class.java)
        } else {
            null
        }
    }

    fun setAppGuardNetProxyInfo(appGuardNetProxy: AppGuardNetProxy) {
        mmkv.putString(APP_GUARD_NET_PROXY, JsonUtils.toJson(appGuardNetProxy))
    }

    fun setMultiAppIsProxy(packageName: String, isProxy: Boolean) {
        // The flag is stored per package under a key built from MULTI_APP_IS_PROXY and the package
        // name; packages never set read as false.
        mmkv.putBoolean("${MULTI_APP_IS_PROXY}_${packageName}", isProxy)
    }

    fun getMultiAppIsProxy(packageName: String): Boolean {
        return mmkv.getBoolean("${MULTI_APP_IS_PROXY}_${packageName}", false)
    }

    fun getIsFirstAddShortCut() : Boolean {
        // Reads true until markFirstShortCutAdded has stored false under the same key.
        return mmkv.getBoolean("app_first_add_shortcut", true)
    }
    fun markFirstShortCutAdded(){
        mmkv.putBoolean("app_first_add_shortcut", false)
    }

    // 标记只记录第一次打开
    fun setChannelFirstOpen(packageName: String) {
        mmkv.encode("${CHANNEL_IS_FIRST_OPEN}_${packageName}", true)
    }

    fun channelIsFirstOpen(packageName: String): Boolean {
        // Only the key's presence matters, not its value: this is true until setChannelFirstOpen
        // has run for this package.
        return !mmkv.containsKey("${CHANNEL_IS_FIRST_OPEN}_${packageName}")
    }


    /**
     * Counter bumped by each saveRecords call; 0 when nothing has been saved yet.
     */
    fun installRecordVersion(): Long {
        return mmkv.decodeLong(INSTALL_RECORD_VER, 0L)
    }

    /**
     * 标记安装，替换同来源、包名和用户的旧记录
     */
    @Synchronized
    fun addInstallAppRecord(appInstallRecord: AppInstallRecord) {
        // A record without its own notification flag inherits it from the existing record found by
        // getInstallAppRecord's rules, which can differ from the removal match below; with no
        // match it stays null.
        if (appInstallRecord.notificationEnabled == null) {
            val old = getInstallAppRecord(
                appInstallRecord.packageName,
                appInstallRecord.userId,
                appInstallRecord.installFrom
            )
            appInstallRecord.notificationEnabled = old?.notificationEnabled
        }
        val installedApps = getInstallAllRecord()
        // Removing matches first means this path replaces an existing record with the same
        // installFrom, package and user instead of adding a second one.
        installedApps.removeAll {
            it.installFrom == (appInstallRecord.installFrom) && it.packageName == (appInstallRecord.packageName) && it.userId == (appInstallRecord.userId)
        }
        installedApps.add(appInstallRecord)
        saveRecords(installedApps)
    }

    @Synchronized
    fun addInstallAppRecord(
        packageName: String, userId: Int, appId: String, installFrom: Int
    ) {
        val appRecord = AppInstallRecord(packageName, userId, appId, installFrom)
        // Unlike the record overload, the notification flag comes from the system's current
        // setting, and the new record is appended without removing existing matches.
        appRecord.notificationEnabled = notificationsEnabledNow()
        val installedApps = getInstallAllRecord()
        installedApps.add(appRecord)
        saveRecords(installedApps)
    }

    @Synchronized
    fun delInstallAppRecord(packageName: String, userId: Int, installFrom: Int) {
        val installedApps = getInstallAllRecord()
        installedApps.removeAll {
            it.installFrom == installFrom && it.packageName == packageName && it.userId == userId
        }
        saveRecords(installedApps)
    }

    /**
     * 之前记录中所有应用初始化为权限一致
     */
    @Synchronized
    fun ensureGuestNotificationDefaults(notificationsEnabled: Boolean) {
        val installedApps = getInstallAllRecord()
        var isChanged = false
        // Only records still holding null are filled, so flags already set per app are kept;
        // nothing is written if none were null.
        installedApps.forEach { record ->
            if (record.notificationEnabled == null) {
                record.notificationEnabled = notificationsEnabled
                isChanged = true
            }
        }
        if (isChanged) {
            saveRecords(installedApps)
        }
    }

    @Synchronized
    fun setGuestNotificationEnabled(
        packageName: String,
        userId: Int,
        notificationsEnabled: Boolean
    ) {
        // Delegates to the set-based version with one target; the nested synchronized call
        // reenters the same object lock.
        val targets = setOf(packageName to userId)
        setGuestNotificationsEnabled(targets, notificationsEnabled)
    }

    @Synchronized
    fun setGuestNotificationsEnabled(
        targets: Set<Pair<String, Int?>>,
        notificationsEnabled: Boolean
    ) {
        if (targets.isEmpty()) return
        val installedApps = getInstallAllRecord()
        var isChanged = false
        installedApps.forEach { record ->
            val pair = record.packageName to record.userId
            // Matching uses Pair equality on package and user; record userId is an Int (see
            // userIdOf), so a target with a null user never matches. Records already at the
            // requested value do not count as changes.
            if (targets.contains(pair) && record.notificationEnabled != notificationsEnabled) {
                record.notificationEnabled = notificationsEnabled
                isChanged = true
            }
        }
        if (isChanged) {
            saveRecords(installedApps)
        }
    }


    /**
     * 同一包名下按创建时间、用户排序，清除无效或重复的分身序号，再为其分配最小可用序号
     */
    @Synchronized
    fun assignCloneIndexes(spaceMembers: List<Pair<String, Int>>) {
        if (spaceMembers.isEmpty()) return
        val installedApps = getInstallAllRecord()
        var isChanged = false

        val grouped = spaceMembers.groupBy { it.first }

        for ((_, packageGroup) in grouped) {
            // Members with no stored record are dropped; for each member the first record with
            // that package and user is used.
            val packagepairs = packageGroup.mapNotNull { pair ->
                installedApps.firstOrNull { it.packageName == pair.first && it.userId == pair.second }
            }
            // Ordering by createTime, then userId, decides which record keeps a contested index:
            // the earliest one wins.
            val sortedPairs = packagepairs.sortedWith(
                compareBy<AppInstallRecord>({ it.createTime }, { it.userId })
            )

            if (sortedPairs.isEmpty()) continue

            val usedIndexes = HashSet<Int>()
            // The first pass keeps the first occurrence of each positive index, leaves 0
            // untouched, and resets duplicates and negative values to 0. Example: sorted indexes
            // [2, 2, 0, -1] become [2, 0, 0, 0] with usedIndexes {2}.
            sortedPairs.forEach { record ->
                val currentIndex = record.cloneIndex
                if (currentIndex >= 1 &&
                    usedIndexes.add(currentIndex)
                ) {
                    return@forEach
                }
                if (currentIndex == 0) {
                    return@forEach
                }
                record.cloneIndex = 0
                isChanged = true
            }

            // The second pass gives each 0 the smallest unused positive index in sort order;
            // continuing the example, [2, 0, 0, 0] becomes [2, 1, 3, 4].
            sortedPairs.forEach { record ->
                if (record.cloneIndex != 0) {
                    return@forEach
                }
                var nextIndex = 1
                while (!usedIndexes.add(nextIndex)) {
                    nextIndex++
                }
                record.cloneIndex = nextIndex
                isChanged = true
            }
        }

        // Records were changed in place inside the copied list, so saving that list persists every
        // group at once.
        if (isChanged) {
            saveRecords(installedApps)
        }
    }

    @Synchronized
    fun resetCloneIndex(packageName: String, userId: Int) {
        val installedApps = getInstallAllRecord()
        // Matches by package and user only, ignoring installFrom; only the first match is reset,
        // and storage is written only if its index was not already 0.
        val target = installedApps.firstOrNull {
            it.packageName == packageName && it.userId == userId
        } ?: return
        if (target.cloneIndex != 0) {
            target.cloneIndex = 0
            saveRecords(installedApps)
        }
    }

    @Synchronized
    fun getInstallAllRecord(): MutableList<AppInstallRecord> {
        // A new list lets callers add or remove entries without touching the cache, but the record
        // objects inside are shared with it, so changing a field changes the cached record before
        // any save.
        return ensureRecords().toMutableList()
    }

    @Synchronized
    fun getInstallAppRecord(
        packageName: String, userId: Int, installFrom: Int
    ): AppInstallRecord? {
        val allapps = ensureRecords()
        // With installFrom 3 the match ignores the user and takes a record of that package with
        // that installFrom; otherwise it ignores installFrom and matches package and user.
        if (installFrom == 3) {
            return allapps.firstOrNull {
                it.packageName == packageName && it.installFrom == installFrom
            }
        }
        return allapps.firstOrNull { it.packageName == packageName && it.userId == userId }
    }

    fun isInstall(packageName: String, userId: Int, installFrom: Int): Boolean {
        val data = getInstallAppRecord(packageName, userId, installFrom)
        return data != null
    }

    private fun ensureRecords(): MutableList<AppInstallRecord> {
        val version = installRecordVersion()
        // A different stored counter means a save happened since the last parse, possibly in
        // another process, so the JSON is reread; an empty string or a null parse result gives an
        // empty list.
        if (cachedRecordVersion != version) {
            val json = mmkv.getString(INSTALL_RECORD, "") ?: ""
            cachedRecords = if (json.isEmpty()) {
                mutableListOf()
            } else {
                JsonUtils.fromJsonList(json, AppInstallRecord::class.java)?.toMutableList() ?: mutableListOf()
            }
            cachedRecordVersion = version
        }
        return cachedRecords
    }

    private fun saveRecords(records: MutableList<AppInstallRecord>) {
        // The new counter builds on the stored value, not the cached one, so it moves past saves
        // made by other processes. The cache is then set to the saved list and counter, so the
        // next ensureRecords skips parsing.
        val newVersion = installRecordVersion() + 1
        mmkv.putString(INSTALL_RECORD, JsonUtils.toJson(records))
        mmkv.encode(INSTALL_RECORD_VER, newVersion)
        cachedRecords = records
        cachedRecordVersion = newVersion
    }

    private fun notificationsEnabledNow(): Boolean {
        // Any exception from the context lookup or the system query yields false.
        return runCatching {
            NotificationManagerCompat.from(AppContextHolder.Instance.getContext()).areNotificationsEnabled()
        }.getOrDefault(false)
    }


    fun getNotificationTryCount(): Int {
        return mmkv.getInt(NOTIFICATION_PERMISSION_TRY_COUNT, 0)
    }


    fun setNotificationTryCount(count: Int) {
        mmkv.putInt(NOTIFICATION_PERMISSION_TRY_COUNT, count)
    }

    /** Sort keys of a record. */
    @JvmStatic
    fun userIdOf(record: AppInstallRecord): Int = record.userId

    @JvmStatic
    fun createTimeOf(record: AppInstallRecord?): Long = record?.createTime ?: 0L
}

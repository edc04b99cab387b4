/*
 * Decides whether a cloned app, identified by package plus user id, is restricted for non-VIP
 * users, and keeps one persisted free-app key in storage. getLimitState collects VIP status, keys
 * from every space except id 1, window expiry and a resolved free key into a LimitState, whose
 * isRestricted applies the rules in a fixed order. The add and remove hooks and the ensure and
 * refresh methods keep the stored key pointing at an installed record, falling back to the
 * earliest-created record in space 1. All comparisons use "package:userId" strings.
 */
package com.qualenor.multispace.utils

import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.base.guestapp.bean.AppInstallRecord

/**
 * GAPP 分身的使用限制逻辑。
 *
 * 说明：
 * - Space ID 1 为“默认空间”，其余空间中的分身对非 VIP 用户始终受限；
 * - 默认空间中仅 FreeGapp 可用，窗口到期后全部受限；
 * - FreeGapp 为空或失效时默认选默认空间中“最早安装”的分身。
 */
object GappLimit {
    private const val DEFAULT_SPACE_ID = 1

    /**
     * Snapshot of the limit inputs; outsideDefault is filled from getAllSpaceKeys, so it holds
     * keys from every space except id 1.
     */
    class LimitState(
        val vip: Boolean,
        val windowExpired: Boolean,
        val freeGappKey: String?,
        private val outsideDefault: Set<String>,
    ) {
        /**
         * Order matters: the other-space check runs before the Play Store exemption, so
         * "com.android.vending" in space 2 is still restricted. With freeGappKey "a:0", asking for
         * ("a", 10) builds "a:10", which does not match, so it is restricted.
         */
        fun isRestricted(packageName: String, userId: Int): Boolean {
            if (vip) return false
            val key = makeKey(packageName, userId)
            // 默认空间之外的分身始终受限
            if (key in outsideDefault) return true

            // Google Play 不受限制
            if (packageName == "com.android.vending") return false

            // 窗口到期：全部受限
            if (windowExpired) return true

            // With no free key resolved, nothing left in the default space is restricted.
            val freeKey = freeGappKey ?: return false
            return freeKey != key
        }
    }

    /**
     * For VIP users every lookup is skipped, giving an empty set and a null key; the free key is
     * only resolved while the window is open.
     */
    fun getLimitState(): LimitState {
        val vipInfo = SpaceMMKVUtils.getVipRightInfo()
        val vip = SpaceMMKVUtils.isVip(vipInfo)

        val defaultKeys = if (!vip) {
            getAllSpaceKeys()
        } else emptySet()

        val windowExpired = if (!vip) isWindowExpired() else false

        // The resolved key may be a fallback that getOrDefaultFreeGappKey does not write back to
        // storage.
        val freeKey = if (!vip && !windowExpired) getOrDefaultFreeGappKey() else null

        return LimitState(
            vip = vip,
            windowExpired = windowExpired,
            freeGappKey = freeKey,
            outsideDefault = defaultKeys,
        )
    }

    /**
     * Rebuilds the state and rereads storage on every call; when checking many apps, reuse one
     * getLimitState() result.
     */
    fun isRestricted(packageName: String, userId: Int): Boolean =
        getLimitState().isRestricted(packageName, userId)

    /** 新增安装记录时：窗口未到期且默认空间中没有有效 FreeGapp，则将其记为 FreeGapp。 */
    fun onRecordAdded(record: AppInstallRecord) {
        val vipInfo = SpaceMMKVUtils.getVipRightInfo()
        if (SpaceMMKVUtils.isVip(vipInfo)) return
        if (!isEligibleRecord(record)) return

        if (isWindowExpired()) return // 窗口已到期：不记录

        // 默认空间中已有有效 FreeGapp：不覆盖
        if (hasFreeGappInDefaultSpace()) return

        SpaceMMKVUtils.setFreeGappKey(record.packageName, record.userId)
    }

    /**
     * 移除安装记录时：若 FreeGapp 已失效或正是被移除的记录，则重选默认空间中“最早安装”的分身为新的 FreeGapp。
     */
    fun onRecordRemoved(record: AppInstallRecord?) {
        if (record == null) return
        val vipInfo = SpaceMMKVUtils.getVipRightInfo()
        if (SpaceMMKVUtils.isVip(vipInfo)) return

        val installed = getAllInstalledEligibleRecords()
        val freeKey = SpaceMMKVUtils.getFreeGappKey()
        val removedKey = makeKey(record.packageName, record.userId)
        // Keeps the stored key only while it still matches an eligible install record and is not
        // the record being removed; otherwise the earliest record in space 1 is picked.
        if (isValidFreeGappKey(installed) && freeKey != removedKey) return

        refreshFreeGapp(installed)
    }

    /**
     * 若当前没有有效 FreeGapp，则把列表中第一个仍在安装记录里的分身设为 FreeGapp。
     */
    fun ensureFreeGappFromInstalledList(records: List<AppInstallRecord>) {
        val vipInfo = SpaceMMKVUtils.getVipRightInfo()
        if (SpaceMMKVUtils.isVip(vipInfo)) return

        val installed = records.filter { isEligibleRecord(it) }
        if (installed.isEmpty()) return

        val original = getAllInstalledEligibleRecords()
        if (isValidFreeGappKey(original)) return

        // The caller's list order decides the winner: the first record that also exists in the
        // stored install records is saved.
        for (r in installed) {
            val key = makeKey(r)
            val match = original.firstOrNull { makeKey(it) == key }
            if (match != null) {
                SpaceMMKVUtils.setFreeGappKey(match.packageName, match.userId)
                return
            }
        }
    }

    /** 把默认空间中最早安装的分身设为 FreeGapp，没有则清除。 */
    fun refreshFreeGappFromInstalled() {
        refreshFreeGapp(getAllInstalledEligibleRecords())
    }

    /**
     * Clears the stored key when space 1 has no eligible installed record.
     */
    private fun refreshFreeGapp(installed: List<AppInstallRecord>) {
        val best = findEarliestEligibleInstalledRecord(installed)
        if (best == null) {
            SpaceMMKVUtils.clearFreeGappKey()
            return
        }
        SpaceMMKVUtils.setFreeGappKey(best.packageName, best.userId)
    }

    private fun isWindowExpired(nowMs: Long = System.currentTimeMillis()): Boolean {
        // Organic users never reach the expiry check.
        if (SpaceMMKVUtils.isOrganicUser()) return false
        return SpaceMMKVUtils.isAdGappWindowExpired(nowMs)
    }

    private fun getOrDefaultFreeGappKey(): String? {
        val installed = getAllInstalledEligibleRecords()
        val freeKey = SpaceMMKVUtils.getFreeGappKey()
        // A stored key is preferred only while still installed; otherwise the earliest candidate
        // is returned without being saved.
        if (freeKey != null && installed.any { makeKey(it) == freeKey }) return freeKey
        return findEarliestEligibleInstalledRecord(installed)?.let { makeKey(it.packageName, it.userId) }
    }

    private fun isValidFreeGappKey(installed: List<AppInstallRecord>): Boolean {
        val freeKey = SpaceMMKVUtils.getFreeGappKey() ?: return false
        return installed.any { makeKey(it) == freeKey }
    }

    private fun hasFreeGappInDefaultSpace(): Boolean {
        val freeKey = SpaceMMKVUtils.getFreeGappKey() ?: return false
        return getDefaultSpaceKeys().contains(freeKey)
    }

    private fun findEarliestEligibleInstalledRecord(installed: List<AppInstallRecord>): AppInstallRecord? {
        if (installed.isEmpty()) return null
        val defaultKeys = getDefaultSpaceKeys()
        val candidates = installed.filter { makeKey(it) in defaultKeys }
        if (candidates.isEmpty()) return null
        // Ties on createTime go to the smaller userId: records at time 100 with users 10 and 0
        // yield user 0.
        return candidates.minWithOrNull(compareBy<AppInstallRecord> { it.createTime }.thenBy { it.userId })
    }

    private fun getAllInstalledEligibleRecords(): List<AppInstallRecord> {
        return GuestAppMMKVUtils.getInstallAllRecord()
            .filter { isEligibleRecord(it) }
    }

    private fun getDefaultSpaceKeys(): Set<String> {
        // A missing space 1 gives an empty set, so no record can become a candidate.
        val apps = SpaceMMKVUtils.getSpace(DEFAULT_SPACE_ID)?.appList ?: emptyList()
        return apps.filter { isEligibleRecord(it) }
            .map { makeKey(it) }
            .toSet()
    }

    private fun isEligibleRecord(record: AppInstallRecord): Boolean {
        // Excluding the Play Store here means it can never be chosen as the free app.
        if (record.packageName.isEmpty()) return false
        if (record.packageName == "com.android.vending") return false
        return true
    }

    private fun makeKey(record: AppInstallRecord): String = makeKey(record.packageName, record.userId)

    /**
     * For example, package "com.x" with user 10 becomes "com.x:10".
     */
    private fun makeKey(pkg: String, userId: Int): String = "$pkg:$userId"

    /**
     * Unlike isEligibleRecord, this skips only empty package names, so Play Store entries in other
     * spaces are included.
     */
    private fun getAllSpaceKeys(): Set<String> {
        val spaces = SpaceMMKVUtils.getAllSpace()
        val keys = HashSet<String>()
        for (space in spaces) {
            if (space.id == DEFAULT_SPACE_ID) continue
            for (app in space.appList) {
                if (app.packageName.isEmpty()) continue
                keys.add(makeKey(app.packageName, app.userId))
            }
        }
        return keys
    }

    // Steps of the space-key walk, as named functions.
    @JvmStatic
    fun isNonDefaultSpace(space: SpaceItem): Boolean = space.id != DEFAULT_SPACE_ID

    /**
     * Returns the app list as is; filtering is left to hasPackageName.
     */
    @JvmStatic
    fun flattenApps(space: SpaceItem): List<AppInstallRecord> = space.appList

    @JvmStatic
    fun hasPackageName(record: AppInstallRecord): Boolean = record.packageName.isNotEmpty()

    /**
     * Same "package:userId" format used by the restriction checks, so keys built here match them.
     */
    @JvmStatic
    fun recordKey(record: AppInstallRecord): String = makeKey(record)
}

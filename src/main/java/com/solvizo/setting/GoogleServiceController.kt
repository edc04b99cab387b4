/*
 * Turns the three Google service packages on and off inside the guest app environment and keeps
 * the stored switch, the VIP check and the Vending install records in step. Enabling installs
 * through GmsInstaller only from a state where none of the packages is present, then calls revoke
 * for every non-zero user and registers Vending in space 1. Disabling clears the switch, removes
 * the records and uninstalls the packages. Both paths end by posting true to adShownState. The
 * Async variants queue work on one daemon thread, so the tasks run one at a time in order, and
 * their callbacks are posted to the main looper.
 */
package com.solvizo.setting

import gms.GmsInstaller
import guest.GuestAppManager
import android.os.Handler
import android.os.Looper
import com.telsalor.appguard.os.AGUserManager
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.bean.AppInstallCount
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.SpaceMMKVUtils
import java.util.concurrent.Executors

object GoogleServiceController {

    const val VENDING_PACKAGE = "com.android.vending"
    const val DEFAULT_SPACE_ID = 1

    val GOOGLE_PACKAGES = listOf(
        "com.google.android.gsf",
        "com.google.android.gms",
        VENDING_PACKAGE,
    )

    /**
     * OK when all three packages end up installed. NO_HOST when they are neither all installed nor
     * all uninstalled, so no install is tried. FAILED when the install left any package missing
     * and all three were uninstalled again.
     */
    enum class ResultStatus { OK, NO_HOST, FAILED }

    // ─── 公开 API ────────────────────────────────────────────────────────

    /** 关闭谷歌服务：卸载 GMS 包 + 清理记录 */
    fun disableGoogleService() {
        val enabled = SpaceMMKVUtils.isGoogleServiceEnabled
        val installed = isAnyGoogleServiceInstalled()
        val hasRecord = hasVendingRecord()
        // Returns only when all three are absent: the switch is off, no package is installed and
        // no Vending record exists. Any one of them is enough to run the full cleanup.
        if (!enabled && !installed && !hasRecord) return

        // Cleared first, so isGoogleServiceActive reports false while the slower uninstall steps
        // run.
        SpaceMMKVUtils.isGoogleServiceEnabled = false

        removeVendingRecords()

        // A run caused only by a stale record or switch removes records but does not uninstall or
        // refresh.
        if (installed) {
            uninstallGooglePackages()
            runCatching { GuestAppManager.getInstance().refresh() }
        }

        MainLiveDataHolder.adShownState.postValue(true)
    }

    /** 开启谷歌服务：安装 GMS 包 + 注册 VENDING 记录 */
    fun enableGoogleService(): ResultStatus {
        if (!areAllGoogleServicesInstalled()) {
            if (!areAllGoogleServicesUninstalled()) return ResultStatus.NO_HOST
            // Install errors are swallowed, and success is judged only by the re-check below. A
            // partial result is rolled back by uninstalling all three packages.
            runCatching { GmsInstaller.install(0) }
            if (!areAllGoogleServicesInstalled()) {
                uninstallGooglePackages()
                return ResultStatus.FAILED
            }
        }

        // Also reached when the packages were already installed, so each enable repeats the
        // per-user revoke and the record steps.
        revokeForAllUsers()
        ensureVendingInstallRecord()

        SpaceMMKVUtils.isGoogleServiceEnabled = true
        runCatching { GuestAppManager.getInstance().refresh() }

        MainLiveDataHolder.adShownState.postValue(true)
        return ResultStatus.OK
    }

    /** 非 VIP 时关闭谷歌服务 */
    fun disableIfNotVip() {
        if (SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) return
        disableGoogleService()
    }

    /** 开关未开或非 VIP 时关闭谷歌服务 */
    fun disableIfInvalidState() {
        val enabled = SpaceMMKVUtils.isGoogleServiceEnabled
        val vip = SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())
        // The service is kept only when both the switch is on and the user is VIP. If either
        // fails, the service is disabled.
        if (enabled && vip) return
        disableGoogleService()
    }

    /** 仅当开关已开且谷歌服务包均已安装时，对指定用户处理谷歌服务包 */
    fun revokeForUserIfEnabled(userId: Int) {
        if (!SpaceMMKVUtils.isGoogleServiceEnabled) return
        if (!areAllGoogleServicesInstalled()) return
        revokeGooglePackagesForUser(userId)
    }

    /** 异步版 disableGoogleService */
    fun disableGoogleServiceAsync(onComplete: (() -> Unit)? = null) {
        executor.execute { disableAndNotify(onComplete) }
    }

    /** 异步版 enableGoogleService */
    fun enableGoogleServiceAsync(onResult: (ResultStatus) -> Unit) {
        executor.execute { enableAndNotify(onResult) }
    }

    /** 异步版 revokeForUserIfEnabled */
    fun revokeAsync(userId: Int) {
        // User 0 is skipped, matching revokeForAllUsers, which also never revokes for id 0.
        if (userId == 0) return
        executor.execute { revokeForUserIfEnabled(userId) }
    }

    /** 异步版 disableIfNotVip */
    fun disableIfNotVipAsync() {
        executor.execute { disableIfNotVip() }
    }

    /** 判断包名是否为 Vending */
    fun isVendingPackage(packageName: String?): Boolean =
        packageName == VENDING_PACKAGE

    /** 谷歌服务是否已启用且为 VIP（无阻塞） */
    fun isGoogleServiceActive(): Boolean =
        SpaceMMKVUtils.isGoogleServiceEnabled &&
            SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())

    // ─── 应用内部 ────────────────────────────────────────────────────────

    private fun enableAndNotify(onResult: (ResultStatus) -> Unit) {
        val status = enableGoogleService()
        // The result is delivered on the main thread, so onResult may touch UI.
        mainHandler.post { onResult(status) }
    }

    private fun disableAndNotify(onComplete: (() -> Unit)?) {
        disableGoogleService()
        mainHandler.post { onComplete?.invoke() }
    }

    /** 异步版 disableIfInvalidState */
    fun scheduleBackgroundTask() {
        executor.execute { disableIfInvalidState() }
    }

    fun isAnyGoogleServiceInstalled(): Boolean {
        val gm = GuestAppManager.getInstance()
        // A query that throws counts as not installed.
        return GOOGLE_PACKAGES.any { runCatching { gm.isInstalled(it) }.getOrDefault(false) }
    }

    fun areAllGoogleServicesInstalled(): Boolean {
        val gm = GuestAppManager.getInstance()
        return GOOGLE_PACKAGES.all { runCatching { gm.isInstalled(it) }.getOrDefault(false) }
    }

    fun areAllGoogleServicesUninstalled(): Boolean {
        val gm = GuestAppManager.getInstance()
        // isUninstalled is called without runCatching, so an exception it throws reaches
        // enableGoogleService's caller.
        return GOOGLE_PACKAGES.all { gm.isUninstalled(it) }
    }

    fun revokeGooglePackagesForUser(userId: Int) {
        val gm = GuestAppManager.getInstance()
        for (pkg in GOOGLE_PACKAGES) {
            runCatching { gm.revoke(userId, pkg) }
        }
    }

    fun revokeForAllUsers() {
        // A failing user lookup is treated as an empty user list, so nothing is revoked.
        val users = runCatching { AGUserManager.getInstance().getUsers() }.getOrNull() ?: emptyList()
        for (user in users) {
            if (user.id != 0) revokeGooglePackagesForUser(user.id)
        }
    }

    fun ensureVendingInstallRecord() {
        val spaceList = SpaceMMKVUtils.getAllSpace()
        // Vending is always registered under space id 1, and that space is created if it is
        // missing.
        var space = spaceList.find { it.id == DEFAULT_SPACE_ID }
        var needSave = false

        if (space == null) {
            // The new space is selected only when no other space is, so an existing selection is
            // left alone.
            val selectFlag = spaceList.none { it.isSelected }
            space = SpaceItem(
                id = DEFAULT_SPACE_ID,
                name = "Space",
                sortIndex = DEFAULT_SPACE_ID,
                isSelected = selectFlag
            )
            spaceList.add(space)
            needSave = true
        }

        // Only the user-0 entry counts. If it exists, only the MMKV install record is backfilled,
        // and the list is saved only when the space was just created.
        val existing = space.appList.find { it.packageName == VENDING_PACKAGE && it.userId == 0 }
        if (existing != null) {
            if (GuestAppMMKVUtils.getInstallAppRecord(VENDING_PACKAGE, 0, DEFAULT_SPACE_ID) == null) {
                GuestAppMMKVUtils.addInstallAppRecord(VENDING_PACKAGE, 0, "", DEFAULT_SPACE_ID)
            }
            if (needSave) SpaceMMKVUtils.saveSpace(spaceList)
            return
        }

        val record = AppInstallRecord(VENDING_PACKAGE, 0, "", DEFAULT_SPACE_ID)
        // The new record sorts after the last app: with a highest sortIndex of 4 it gets 5. In an
        // empty space it keeps AppInstallRecord's own default.
        space.appList.maxByOrNull { it.sortIndex }?.let {
            record.sortIndex = it.sortIndex + 1
        }
        // Written to both GuestAppMMKVUtils and the space's appList, and hasVendingRecord checks
        // either store.
        GuestAppMMKVUtils.addInstallAppRecord(record)
        space.appList.add(record)
        SpaceMMKVUtils.saveSpace(spaceList)
    }

    fun hasVendingRecord(): Boolean {
        // A record in either store counts, so a Vending entry left in only one of them still makes
        // disableGoogleService run its cleanup.
        return GuestAppMMKVUtils.getInstallAllRecord().any { it.packageName == VENDING_PACKAGE }
            || SpaceMMKVUtils.getAllSpace().any { space -> space.appList.any { it.packageName == VENDING_PACKAGE } }
    }

    fun removeVendingRecords() {
        // Deletes the Vending record for every user, not only user 0, keyed by package, user and
        // install source.
        GuestAppMMKVUtils.getInstallAllRecord()
            .filter { it.packageName == VENDING_PACKAGE }
            .forEach { GuestAppMMKVUtils.delInstallAppRecord(it.packageName, it.userId, it.installFrom) }

        val spaceList = SpaceMMKVUtils.getAllSpace()
        var modified = false
        for (space in spaceList) {
            if (space.appList.removeAll { it.packageName == VENDING_PACKAGE }) {
                modified = true
            }
        }
        if (modified) {
            SpaceMMKVUtils.saveSpace(spaceList)
        }

        SpaceMMKVUtils.removeAppInstallCount(AppInstallCount(VENDING_PACKAGE, 0, 0))
    }

    fun uninstallGooglePackages() {
        val gm = GuestAppManager.getInstance()
        for (pkg in GOOGLE_PACKAGES) {
            runCatching { gm.uninstall(pkg) }
        }
    }

    // ─── 主线程 Handler 与后台单线程执行器 ─────────────────────────────────

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single thread keeps queued enable, disable and revoke tasks from overlapping. As a daemon
     * thread, it does not keep the JVM alive.
     */
    val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "google-service").apply { isDaemon = true }
    }
}

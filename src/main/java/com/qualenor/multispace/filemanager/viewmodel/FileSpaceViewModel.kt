/*
 * Scans the upload folder and each guest app's public resource folders for non-empty files, caches
 * the result process-wide, and turns it into per-app file counts and image/video/document totals
 * published through LiveData. The companion object holds the shared cache, a generation counter
 * and a lock-guarded in-progress flag, so only one scan runs at a time and callers can wait for
 * it. A forced refresh bumps the generation, which makes any running scan give up at its next
 * check and stops it from writing the cache. The view model reads a scan on a background
 * coroutine, builds app rows and category counts there, and then writes all LiveData at once on
 * the main thread. Request ids keep an older callback from overwriting newer results.
 */
package com.qualenor.multispace.filemanager.viewmodel

import res.AppResources
import appcontext.AppContextHolder
import guest.GuestAppManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.telsalor.appguard.os.GuestPathUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * 文件管理页 ViewModel：负责扫描文件、按应用归类、按类型统计，并通过 LiveData 暴露给 UI。
 */
class FileSpaceViewModel : BaseViewModel() {

    /** 扫描根目录列表（上传目录与各应用的公共资源目录） */
    val directoryPaths = MutableLiveData<List<String>>()

    /** 按应用归类的数据（已填充目录路径、文件数与分身序号） */
    val appFileData = MutableLiveData<List<AppFileData>>()

    /** 扫描到的非空文件总数（不含目录） */
    val fileCount = MutableLiveData<Int>()

    /** 文件分类统计（图片/视频/文档） */
    val classifyData = MutableLiveData<List<FileCategory>>()

    // 请求 id：多次异步任务回调只保留最新一次的结果写入 LiveData
    @Volatile
    private var requestCounter: Int = 0

    /**
     * Everything in here is static state, so every FileSpaceViewModel instance and
     * deleteLocalFiles share one cache, generation and lock.
     */
    companion object {
        /**
         * 单进程共用的文件扫描缓存：返回文件管理页时不必再遍历整个目录树。
         */
        private var cachedScan: ScanResult? = null

        /**
         * 会话代数：强制刷新时 +1；后台扫描任务在开始前会拿到当前代数，结束时与最新代数比较，
         * 若不匹配则放弃更新缓存并返回 null。
         */
        @Volatile
        private var sessionGeneration: Int = 0

        /**
         * 扫描互斥标志：任意时刻只允许一次 [scanFiles] 运行；
         * 后续来者通过 [scanCondition] 等待并读 [cachedScan]。
         */
        private var scanInProgress: Boolean = false

        // 扫描互斥锁 + Condition，用于在 scan 未完成时等待
        private val lock = ReentrantLock()
        /**
         * Signalled with signalAll at the end of every scan, whether it succeeded, failed or was
         * discarded, so waiters re-check the flag and cache.
         */
        private val scanCondition = lock.newCondition()

        /**
         * 上传文件目录：基础目录的父目录下的 uploadFile；基础目录不可用时退回 /uploadFile。
         */
        fun getUploadFilePath(): String {
            // When baseDir() is null the prefix is empty, so the path resolves to /uploadFile at
            // the filesystem root.
            val t = AppContextHolder.Instance.storage().baseDir()?.parentFile?.absolutePath ?: ""
            return File("${t}${"/uploadFile"}").absolutePath
        }

        /**
         * 返回扫描到的文件列表；本次扫描被放弃时退回缓存，都没有时返回空列表。
         */
        fun getScannedFiles(forceRefresh: Boolean = false): List<FileItem> =
            loadScanResult(forceRefresh)?.files ?: cachedScan?.files ?: emptyList()

        /**
         * 某应用在某 userId 下的公共资源目录；该用户下的应用目录不存在时返回 null。
         */
        fun getPublicResDirectory(packageName: String, userId: Int): String? {
            // Returns null when GuestPathUtils has no directory for this user and package. No
            // existence check is made on PublicResDirectory itself.
            val base = GuestPathUtils.getAppUserDir(userId, packageName) ?: return null
            return File(base, "PublicResDirectory").absolutePath
        }

        /**
         * @param forceRefresh
         *   - `false` 命中缓存直接返回；有扫描进行中时等待其结果；
         *   - `true` 表示有写操作完成 → 递增 [sessionGeneration] 使在途旧扫描的结果被丢弃，
         *     然后等待任何进行中的扫描结束再启动新扫描并写入缓存。
         */
        fun loadScanResult(forceRefresh: Boolean): ScanResult? {
            lock.lock()
            val myGen: Int
            try {
                when {
                    !forceRefresh -> {
                        cachedScan?.let { return it }
                        // The loop covers spurious wakeups and scans that finish without caching,
                        // for example a stale or failed scan. If the flag clears and the cache is
                        // still empty, this caller falls through and runs its own scan.
                        while (scanInProgress) {
                            scanCondition.await()
                            cachedScan?.let { return it }
                        }
                    }
                    else -> {
                        // forceRefresh：提升代数让在途旧任务被放弃；同时等待当前扫描退出，避免碰撞
                        sessionGeneration++
                        while (scanInProgress) scanCondition.await()
                    }
                }
                // Claiming the flag and reading the generation in one locked block means no other
                // scan can start with the same generation in between.
                scanInProgress = true
                myGen = sessionGeneration
            } finally {
                lock.unlock()
            }
            // 锁外做 IO
            val result = runCatching { scanFiles(myGen) }.getOrNull()
            // 收尾：整段持锁，补缓存也放这里，与 scanInProgress 复位、signal 保持一致。
            lock.lock()
            try {
                // The flag is cleared even when scanFiles threw, because runCatching turned the
                // failure into a null result.
                if (scanInProgress) scanInProgress = false
                // Example: scan A starts at generation 3, and a forced refresh raises it to 4. A
                // then sees a mismatch, does not touch the cache, and returns null.
                if (result != null && sessionGeneration == myGen) {
                    cachedScan = result
                }
                scanCondition.signalAll()
                // A null result here tells callers to fall back to the cache, as getScannedFiles
                // and loadAppFiles do.
                return if (sessionGeneration == myGen) result else null
            } finally {
                lock.unlock()
            }
        }

        /**
         * 一次性扫描上传目录与各分身应用公共资源目录下的全部文件，供文件管理首页使用。
         * 可能遍历大量小文件，必须在后台线程调用，避免阻塞主线程。
         *
         * BFS 逐文件遍历：跳过 `length()==0` 的空文件，并通过 HashSet 按绝对路径去重。
         * 每处理一项都检查 [sessionGeneration] 是否变化，变了就立即停止扫描并返回 null。
         */
        private fun scanFiles(myGen: Int): ScanResult? {
            // This is checked before each app, root and file, so a forced refresh stops a long
            // walk within one item.
            fun stale(): Boolean = sessionGeneration != myGen
            if (stale()) return null
            // A linked set keeps the upload path first, drops duplicate directories and keeps the
            // order for the returned directory list.
            val userPaths = linkedSetOf(getUploadFilePath())
            // Any failure while listing apps is swallowed, so directories added before the failure
            // are still scanned.
            try {
                val manager = GuestAppManager.getInstance()
                for (app in manager.getInstalledApps(0)) {
                    if (stale()) return null
                    val pkg = app.packageName ?: continue
                    if (!manager.isPackageAvailable(pkg)) continue
                    val patchUids = mutableSetOf<Int>()
                    // User 0 is included only when the package is installed for it. Other ids come
                    // from installedUserIds with 0 filtered out, and the set removes repeats.
                    if (manager.isInstalledAsUser(0, pkg)) patchUids.add(0)
                    patchUids.addAll(app.installedUserIds().filter { it != 0 })
                    for (userId in patchUids) {
                        getPublicResDirectory(pkg, userId)?.let { userPaths.add(it) }
                    }
                }
            } catch (t: Throwable) {
                // 读取分身应用目录失败时忽略，继续扫描已收集的目录
            }
            if (stale()) return null

            val files = ArrayList<FileItem>()
            val seenFilePaths = HashSet<String>()
            val queue = ArrayDeque<File>()
            for (path in userPaths) {
                if (stale()) return null
                val root = File(path)
                // Roots that are missing or not directories are skipped silently.
                if (root.isDirectory) queue.addLast(root)
            }
            while (queue.isNotEmpty()) {
                if (stale()) return null
                val dir = queue.removeFirst()
                // listFiles returns null for unreadable directories, so they are skipped rather
                // than ending the scan.
                val children = dir.listFiles() ?: continue
                for (child in children) {
                    if (stale()) return null
                    if (child.isDirectory) {
                        queue.addLast(child)
                        continue
                    }
                    // This drops zero-length files and anything that is neither a regular file nor
                    // a directory.
                    if (!child.isFile || child.length() <= 0L) continue
                    // Roots can nest, for example the same directory reached from two paths.
                    // Set.add returns false for a path already seen, so each file is listed once.
                    if (!seenFilePaths.add(child.absolutePath)) continue
                    files.add(FileItem(child))
                }
            }
            // The list is sorted newest first by lastModified.
            files.sortWith(compareByDescending<FileItem> { it.lastModified })
            // 缓存由调用链（loadScanResult）持锁写入；此处只返回快照。
            return ScanResult(
                directories = userPaths.toList(),
                files = files,
            )
        }

        inline fun <T> ReentrantLock.withLock(block: () -> T): T {
            lock()
            try { return block() } finally { unlock() }
        }
    }

    /** 缓存里是否已有快照（用于跳过重复扫描）。 */
    fun hasCachedScan(): Boolean = cachedScan != null

    /**
     * The generation is raised under the lock, so any running scan sees the change at its next
     * stale() check.
     */
    fun incrementSessionGeneration() {
        lock.withLock {
            sessionGeneration++
        }
    }

    /**
     * 按图片/视频识别大分类用于卡片统计；
     * 非图片/视频一律归入文档，与 UI 固定三类保持一致。
     */
    private fun countFileTypes(list: List<FileItem>): Map<String, Int> {
        var img = 0
        var video = 0
        var docs = 0
        for (item in list) {
            // Image is tested first, so a file that matches both image and video is counted as an
            // image.
            if (FileTypes.isOfType(item.file, "IMG")) {
                img++
            } else if (FileTypes.isOfType(item.file, "VIDEO")) {
                video++
            } else {
                docs++
            }
        }
        return mapOf(
            "IMG" to img,
            "VIDEO" to video,
            "DOCUMENTS" to docs,
        )
    }

    /**
     * 按 [AppFileData.dirPath] 前缀将各文件归到最长匹配的应用分组 ——"最长匹配优先"解决父子路径前缀嵌套。
     *
     * 子路径必须以 "/" 紧跟，避免把 `com.x` 当成 `com.xxx` 的前缀误判；
     * 未匹配任何分组的文件不计数。
     */
    private fun countFilesByAppPrefix(apps: List<AppFileData>, files: List<FileItem>): Map<String, Int> {
        // Sorting longest first makes firstOrNull pick the deepest match. For example, with /a/b
        // and /a/b/c, the file /a/b/c/x.jpg goes to /a/b/c, while /a/bc/y does not match /a/b
        // because the next character is not '/'.
        val prefixes = apps.mapNotNull { it.dirPath }.distinct().sortedByDescending { it.length }
        val counts = HashMap<String, Int>()
        for (file in files) {
            val absPath = file.file.absolutePath
            val owner = prefixes.firstOrNull { prefix ->
                absPath.startsWith(prefix) &&
                    (absPath.length == prefix.length || absPath.getOrNull(prefix.length) == '/')
            } ?: continue
            // Counts are keyed by the path, so rows that share a dirPath read the same number.
            counts[owner] = (counts[owner] ?: 0) + 1
        }
        return counts
    }

    /**
     * 同一包名下存在多行时，按 userId 升序为 `cloneIndex` 小于 1 的行分配尚未占用的最小序号（从 1 起）；
     * 已有序号（≥1）的行保持不变。
     */
    private fun assignCloneIndexes(list: List<AppFileData>) {
        list.groupBy { it.appPackage }.values.forEach { group ->
            if (group.size < 2) return@forEach
            // Existing indexes of 1 or more are reserved first so new ones never collide with
            // them.
            val used = group.map { it.cloneIndex }.filter { it >= 1 }.toMutableSet()
            group.sortedBy { it.appUserId }.forEach { item ->
                if (item.cloneIndex >= 1) return@forEach
                var k = 1
                // Example: rows for userIds 0, 10 and 11 have indexes 0, 2 and 0. Then used is
                // {2}, user 0 gets 1 and user 11 gets 3.
                while (!used.add(k)) {
                    k++
                }
                item.cloneIndex = k
            }
        }
    }

    /**
     * 大分类卡片数据。`count` 默认 0，扫描结束后再由调用方回填真实数量。
     */
    private fun buildClassifyData(): List<FileCategory> = listOf(
        FileCategory("IMG", AppResources.Drawables.iconImage, AppResources.StringRes.labelImage),
        FileCategory("VIDEO", AppResources.Drawables.iconVideo, AppResources.StringRes.labelVideo),
        FileCategory("DOCUMENTS", AppResources.Drawables.iconDocument, AppResources.StringRes.labelDocument),
    )

    /**
     * 递增请求id
     */
    private fun nextRequestId(): Int {
        requestCounter += 1
        return requestCounter
    }

    /**
     * 加载应用文件夹列表和计数：读取分身应用列表后，在后台线程取扫描结果、按应用归类计数、按类型统计，
     * 最后切回主线程一次性写入 LiveData。
     *
     * [force] = false：已有扫描缓存且 [appFileData] 已有值时直接回调 [onDone]，不再扫描。
     * [force] = true：递增 [sessionGeneration] 使在途旧扫描结果被丢弃，并重新扫描。
     *
     * @param onDone 结果写入 LiveData 后（或命中缓存时）回调。
     */
    fun loadAppFiles(force: Boolean = false, onDone: (() -> Unit)? = null) {
        // Fast path with no scan and no callback round trip. onDone runs on the caller's thread.
        if (!force && hasCachedScan() && appFileData.value != null) {
            onDone?.invoke()
            return
        }
        if (force) incrementSessionGeneration()
        // Each call takes a newer id. The checks before and after the scan and on the main thread
        // drop results from any call that has since been superseded.
        val id = nextRequestId()
        // Falls back to the application context when no activity is current.
        val activity = AppContextHolder.Instance.currentActivity() ?: AppContextHolder.Instance.context()
        val appDataViewModel = AppDataViewModel()
        appDataViewModel.loadAppGuardApps(activity) { appDataList ->
            viewModelScope.launch(Dispatchers.Default) {
                if (id != requestCounter) return@launch
                // Null when a newer forced refresh discarded this scan or the scan failed; the
                // cached snapshot (or an empty result) is published instead.
                val scan = loadScanResult(force) ?: lock.withLock { cachedScan }
                    ?: ScanResult(directories = emptyList(), files = emptyList())
                if (id != requestCounter) return@launch
                // 每行（包名 + userId）一条记录；文件数先置 0，稍后按扫描结果回填
                val appList = ArrayList<AppFileData>(appDataList.size)
                for (appData in appDataList) {
                    val path = getPublicResDirectory(appData.appPackageName, appData.appUserId)
                    // A missing record gives 0, which assignCloneIndexes treats as unassigned.
                    val cloneIndex = GuestAppMMKVUtils.getInstallAppRecord(appData.appPackageName, appData.appUserId, 1)?.cloneIndex ?: 0
                    appList.add(
                        AppFileData(
                            appPackage = appData.appPackageName,
                            appUserId = appData.appUserId,
                            appEditName = appData.appEditName,
                            appEditLogo = appData.appEditLogo,
                            dirPath = path,
                            fileCount = 0,
                            cloneIndex = cloneIndex,
                        )
                    )
                }
                // toList copies only the list. The AppFileData objects are the same, so the
                // assigned cloneIndex values appear in appList.
                assignCloneIndexes(appList.toList())
                // 用本次扫描快照统计每个应用下属文件；按类型统计要在回写 LiveData 前统一算好
                val appListSnapshot = appList.toList()
                val appCounts = countFilesByAppPrefix(appListSnapshot, scan.files)
                for (item in appListSnapshot) {
                    // Rows with no dirPath, or with no matched files, get 0.
                    item.fileCount = item.dirPath?.let { appCounts[it] } ?: 0
                }
                val classified = buildClassifyData()
                val typeCounts = countFileTypes(scan.files)
                // All three category types are keys in typeCounts, so the fallback 0 applies only
                // if the type strings diverge.
                for (entry in classified) entry.count = typeCounts[entry.type] ?: 0
                // 主线程一次性回写 LiveData
                withContext(Dispatchers.Main) {
                    if (id != requestCounter) return@withContext
                    // The directory list is copied so the UI receives its own mutable list.
                    directoryPaths.value = scan.directories.toMutableList()
                    fileCount.value = scan.files.size
                    appFileData.value = appListSnapshot
                    classifyData.value = classified
                    onDone?.invoke()
                }
            }
        }
    }

    /**
     * 有写操作完成后调用，强制失效缓存并重新扫描，保证 LiveData 与文件系统一致。
     */
    fun reloadAppFiles(onDone: (() -> Unit)? = null) = loadAppFiles(force = true, onDone)

    /** What the main screen calls on resume and after installs: [force] rescans. */
    fun refresh(force: Boolean) = loadAppFiles(force)

}

/**
 * Deletes the files and returns the paths now gone (a file already missing counts as gone); the
 * shared scan is redone, since a write leaves it stale.
 */
internal fun deleteLocalFiles(items: List<FileItem>): Set<String> {
    // A file counts as gone if delete returned true, or if it no longer exists after delete
    // returned false or threw.
    val gone = items.filter { runCatching { it.file.delete() }.getOrDefault(false) || !it.file.exists() }
        .mapTo(HashSet()) { it.file.absolutePath }
    // This runs a full forced scan on the caller's thread and blocks until it ends. The result is
    // dropped, but the shared cache is refilled.
    FileSpaceViewModel.getScannedFiles(forceRefresh = true)
    return gone
}

/*
 * Shows how much cache the host app and each guest app hold, and lets the user clear them.
 * onResume starts two independent loads: loadApps walks guest app directories on the IO dispatcher
 * to build the adapter list and its total, while refreshAppCacheSize measures this process's own
 * cache directories. Clearing the host cache deletes local files and Glide caches, then measures
 * again. Per-app and all-app requests pass through a confirmation popup whose acceptance sets a
 * process-wide flag, then hand each app to the option view model and reload the list once its
 * callbacks return.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ClearCacheBinding
import app.language.setFormattedText
import res.AppResources
import state.ViewState
import com.pelredex.base.dialog.CommonPopupView
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.bumptech.glide.Glide
import com.telsalor.appguard.os.GuestPathUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.utils.ToastUtils2.ToastType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

class ClearCacheActivity : BaseMVVMActivity<ClearCacheBinding, ClearCacheViewModel>() {
    companion object {
        /**
         * Held in the companion, so it lasts for the whole process across activity instances; once
         * any confirmation popup is accepted it stays true and later single-app taps clear without
         * asking, while clearAllApps ignores it and always asks.
         */
        private var skipConfirm = false

        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, ClearCacheActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val appDataViewModel by viewModels<AppDataViewModel>()
    private val appOptionViewModel by viewModels<AppOptionViewModel>()
    /**
     * Created on first access with an empty list; loadApps replaces its contents through setList.
     */
    private val adapter: ClearCacheAppAdapter by lazy { newAdapter() }

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes.activity_clear_cache
    }

    /**
     * Both loads rerun on every resume, so the figures refresh whenever the user comes back to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        loadApps()
        refreshAppCacheSize()
    }

    override fun onViewState(state: ViewState) {
    }

    override fun getViewBinding(): ClearCacheBinding {
        return ClearCacheBinding.inflate(layoutInflater, null, false)
    }

    override fun getViewModelClass(): Class<ClearCacheViewModel> {
        return ClearCacheViewModel::class.java
    }

    override fun initView() {
        binding.layoutTitle.tvTitle.setFormattedText(AppResources.StringRes.clear_cache)
        binding.layoutTitle.ivBack.setOnClick { finish() }
        binding.rvApps.layoutManager = LinearLayoutManager(this)
        binding.rvApps.adapter = adapter
        // getOrNull yields null for a position past the current data, in which case the tap does
        // nothing.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.getOrNull(position)?.let { requestClearApp(it) }
        }
        binding.tvClearAppCache.setOnClick { clearAppCacheNow() }
        binding.tvCleanAll.setOnClick { clearAllApps() }
    }

    private fun loadApps() {
        appDataViewModel.loadAppGuardApps(this) { apps ->
            lifecycleScope.launch {
                // Directory walks are file I/O, so sizes are summed off the main thread and only
                // the resulting pair is applied to views back on the main thread.
                val result = withContext(Dispatchers.IO) {
                    val allSpace = SpaceMMKVUtils.getAllSpace()
                    val items = arrayListOf<ClearCacheAppItem>()
                    var total = 0L
                    for (info in apps) {
                        val size = computeAppCacheSize(info.appPackageName, info.appUserId)
                        // Apps with zero bytes, including those without a guest directory, are
                        // left out of both the list and the total.
                        if (size > 0) {
                            // Name of the space the app is installed in, if any
                            val spaceName = allSpace.firstOrNull { space ->
                                space.appList.any {
                                    it.packageName == info.appPackageName && it.userId == info.appUserId
                                }
                            }?.name ?: ""
                            // The total counts only listed apps, so it equals the sum of the shown
                            // sizes before formatting.
                            total += size
                            items.add(
                                ClearCacheAppItem(
                                    info,
                                    spaceName,
                                    formatSize(size)
                                )
                            )
                        }
                    }
                    items to total
                }
                adapter.setList(result.first)
                binding.tvAppsCacheSize.text = formatSize(result.second)
                // The whole apps section is hidden when no app has cached data.
                binding.layoutApps.visibility =
                    if (result.first.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    private fun refreshAppCacheSize() {
        lifecycleScope.launch {
            val total = withContext(Dispatchers.IO) { computeTotalCacheSize() }
            binding.tvCacheSize.text = formatSize(total)
        }
    }

    private fun clearAllApps() {
        // Uses the apps currently listed, which are those that had nonzero cache at the last load.
        val apps = adapter.data.map { it.appInfo }
        if (apps.isEmpty()) return
        showConfirmDialog { clearAppsCache(apps) }
    }

    private fun requestClearApp(item: ClearCacheAppItem) {
        if (skipConfirm) {
            clearSingleApp(item)
        } else {
            showConfirmDialog {
                clearSingleApp(item)
            }
        }
    }

    private fun clearSingleApp(item: ClearCacheAppItem) {
        // The boolean passed to the callback picks the success or failure toast; the list is
        // reloaded either way so sizes reflect the new state.
        appOptionViewModel.queryAppInstalled(item.appInfo.appUserId, item.appInfo.appPackageName) { success ->
            ToastUtils2.show(
                this,
                getString(if (success) AppResources.StringRes.clear_success else AppResources.StringRes.clear_failed),
                if (success) ToastType.SUCCESS else ToastType.ERROR,
            )
            loadApps()
        }
    }

    private fun clearAppsCache(apps: List<IAppInfoBean>) {
        // Counts outstanding callbacks so the toast and reload happen once, when the last one
        // returns; for three apps it goes 3, 2, 1, 0 and only the third callback acts. The
        // callback result is ignored here, so the success toast shows regardless.
        var remaining = apps.size
        for (app in apps) {
            appOptionViewModel.queryAppInstalled(app.appUserId, app.appPackageName) {
                remaining--
                if (remaining <= 0) {
                    ToastUtils2.show(this, getString(AppResources.StringRes.clear_success), ToastType.SUCCESS)
                    loadApps()
                }
            }
        }
    }

    private fun clearAppCacheNow() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                clearAppCache()
            }
            // Runs after the IO deletion has finished, so the new measurement reflects it.
            refreshAppCacheSize()
            ToastUtils2.show(this@ClearCacheActivity, getString(AppResources.StringRes.cache_cleared), ToastType.SUCCESS)
        }
    }

    // Each step is best-effort; failures are ignored.
    private fun clearAppCache() {
        try {
            cacheDir?.deleteRecursively()
        } catch (e: Throwable) {
        }
        try {
            externalCacheDir?.deleteRecursively()
        } catch (e: Throwable) {
        }
        try {
            // Runs inside the IO context of clearAppCacheNow; Glide requires disk cache clearing
            // off the main thread.
            Glide.get(applicationContext).clearDiskCache()
        } catch (e: Throwable) {
        }
        try {
            // Glide's memory cache must be cleared on the main thread, so this is posted there
            // instead of running in the IO context.
            lifecycleScope.launch(Dispatchers.Main) {
                Glide.get(applicationContext).clearMemory()
            }
        } catch (e: Throwable) {
        }
    }

    private fun computeAppCacheSize(packageName: String, userId: Int): Long {
        // A null guest directory counts as no cache.
        val root = GuestPathUtils.getGuestAppDir(userId, packageName) ?: return 0L
        return computeDirSize(root)
    }

    private fun computeDirSize(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        var size = 0L
        // listFiles returns null when the directory cannot be read, which counts as 0.
        val list = file.listFiles() ?: return 0L
        for (child in list) {
            size += computeDirSize(child)
        }
        return size
    }

    private fun formatSize(bytes: Long): String {
        // Zero and negative byte counts all print as 0B.
        if (bytes <= 0L) return "0B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var size = bytes.toDouble()
        var index = 0
        // Divides by 1024 until below one step or at TB; for example 1536 becomes 1.5 at index 1,
        // giving 1.5KB, while 512 stays at index 0 and prints as 512B with no decimal.
        while (size >= 1024.0 && index < units.size - 1) {
            size /= 1024.0
            index++
        }
        return if (index == 0) {
            "${bytes}B"
        } else {
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            String.format(Locale.US, "%.1f%s", size, units[index])
        }
    }

    private fun computeTotalCacheSize(): Long {
        val internalSize = computeDirSize(cacheDir)
        // externalCacheDir can be null when external storage is unavailable, and computeDirSize
        // treats that as 0.
        val externalSize = computeDirSize(externalCacheDir)
        return internalSize + externalSize
    }

    private fun showConfirmDialog(action: () -> Unit) {
        val popup = CommonPopupView.Builder(this).apply {
            title = getString(AppResources.StringRes.clear_cache)
            message = getString(AppResources.StringRes.clear_cache_confirm)
            confirmText = getString(AppResources.StringRes.confirm)
            cancelText = getString(AppResources.StringRes.cancel)
            cancelToDismiss = true
            // Cancel only dismisses; skipConfirm changes only on confirm, before the action runs.
            onConfirm = {
                skipConfirm = true
                action()
            }
        }.build()
        popup.show()
    }

    private fun newAdapter(): ClearCacheAppAdapter {
        return ClearCacheAppAdapter(arrayListOf())
    }
}

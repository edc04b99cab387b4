/*
 * Shows a list of guest apps and lets the user switch notifications on or off for each app, or for
 * all of them at once. On every resume it reads whether this app's own system notifications are on
 * and ensures stored defaults. It then loads the apps and pairs each one with the space that holds
 * it and with its stored record. Each toggle writes the stored flag, updates the in-memory item,
 * passes the change through AccountProxy and sends a refresh broadcast, then redraws the visible
 * switch and the toggle-all label. The notificationsEnabled field is shared by both toggle paths
 * and by every row's display.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import binding.ActivityNotificationManagerBinding
import app.language.setFormattedText
import proxy.AccountProxy
import state.ViewState
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.common.NotificationTitleFilter
import com.qualenor.multispace.R
import com.qualenor.multispace.setting.NotificationManagerAppItem
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.SpaceIconMapper

class NotificationManagerActivity : BaseMVVMActivity<ActivityNotificationManagerBinding, NotificationManagerViewModel>() {

    private val appDataViewModel by viewModels<AppDataViewModel>()
    val adapter by lazy { NotificationAppAdapter(ArrayList()) }
    /**
     * Copy of the system notification state, refreshed only in loadApps. A row's switch shows on
     * only when both this and the item's own flag are true.
     */
    private var notificationsEnabled = false

    override fun getLayoutId(): Int = R.layout.activity_notification_manager

    override fun createBinding(): ActivityNotificationManagerBinding {
        return ActivityNotificationManagerBinding.inflate(layoutInflater, null, false)
    }

    override fun getViewModelClass(): Class<NotificationManagerViewModel> {
        return NotificationManagerViewModel::class.java
    }

    override fun onStateChanged(state: ViewState) {
        // No state changes for this activity
    }

    override fun initView() {
        binding.titleBar.tvTitle.setFormattedText(R.string.notification_manager)
        adjustTitleLayout()
        binding.titleBar.ivBack.setOnClick { finish() }
        binding.tvToggleAll.setOnClick { toggleAll() }
        binding.rvApps.layoutManager = LinearLayoutManager(this)
        binding.rvApps.adapter = adapter
        adapter.onItemClick = { _, _, position -> toggleItem(position) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up any change the user made in system settings after
        // openNotificationSettings returned.
        loadApps()
    }

    private fun loadApps() {
        notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Runs with the current system state before bindApps reads the per-app records.
        GuestAppMMKVUtils.ensureGuestNotificationDefaults(notificationsEnabled)
        adapter.selectionMode = notificationsEnabled
        appDataViewModel.loadAppGuardApps(this) { apps ->
            bindApps(apps)
        }
    }

    private fun bindApps(apps: List<AppData>) {
        val users = SpaceMMKVUtils.getAllSpace()
        // Newest install comes first: apps installed at times 100 and 300 are listed as 300, then
        // 100. A space matches only when both the package name and the user id agree, and the
        // first matching space wins.
        val items = apps.sortedByDescending { it.firstInstallTime }.map { app ->
            // The space that holds this app, if any
            val space = users.firstOrNull { user ->
                user.appList.any {
                    it.packageName == app.appPackageName && it.userId == app.appUserId
                }
            }
            val record = GuestAppMMKVUtils.getInstallAppRecord(app.appPackageName, app.appUserId, app.installForm())
            NotificationManagerAppItem(
                app = app,
                spaceName = space?.name.orEmpty(),
                spaceIconRes = space?.let { SpaceIconMapper.iconResForPosition(it.iconResPosition) } ?: 0,
                notificationEnabled = record?.notificationEnabled == true
            )
        }
        adapter.setItems(items)
        // An empty result hides both the list and the toggle-all label and shows the empty view
        // instead.
        val empty = items.isEmpty()
        binding.rvApps.isVisible = !empty
        binding.tvEmpty.isVisible = empty
        binding.tvToggleAll.isVisible = !empty
        updateToggleAllText()
    }

    fun toggleItem(position: Int) {
        val item = adapter.data.getOrNull(position) ?: return
        // While system notifications are off, tapping a row can only force that app off. It then
        // sends the user to system settings, so the row is never switched on here.
        if (!notificationsEnabled) {
            GuestAppMMKVUtils.setGuestNotificationEnabled(item.app.appPackageName, item.app.appUserId, false)
            item.notificationEnabled = false
            setAppNotificationEnabled(item.app.appPackageName, item.app.appUserId, false)
            refreshRow(position)
            updateToggleAllText()
            openNotificationSettings()
            return
        }
        val enabled = !item.notificationEnabled
        GuestAppMMKVUtils.setGuestNotificationEnabled(item.app.appPackageName, item.app.appUserId, enabled)
        item.notificationEnabled = enabled
        setAppNotificationEnabled(item.app.appPackageName, item.app.appUserId, enabled)
        refreshRow(position)
        updateToggleAllText()
    }

    fun toggleAll() {
        if (!notificationsEnabled) {
            openNotificationSettings()
            return
        }
        // If any app is on, all are switched off; otherwise all are switched on. For example,
        // flags [true, false] give false for both, and [false, false] give true for both.
        val enabled = !isAnyEnabled()
        // Stores the change for every row as one batch. Rows with the same package and user id
        // collapse into one entry in the set.
        GuestAppMMKVUtils.setGuestNotificationsEnabled(adapter.data.map { it.app.appPackageName to it.app.appUserId }.toSet(), enabled)
        adapter.data.forEachIndexed { index, item ->
            item.notificationEnabled = enabled
            setAppNotificationEnabled(item.app.appPackageName, item.app.appUserId, enabled)
            refreshRow(index)
        }
        updateToggleAllText()
    }

    fun refreshRow(position: Int) {
        val item = adapter.data.getOrNull(position) ?: return
        // Returns null for rows that are not laid out, so only switches currently on screen are
        // updated here.
        binding.rvApps.findViewHolderForAdapterPosition(position)
            ?.itemView
            ?.findViewById<SwitchCompat>(R.id.sw_notification)
            ?.isChecked = notificationsEnabled && item.notificationEnabled
    }

    // True when system notifications are on and at least one app has notifications enabled
    fun isAnyEnabled(): Boolean {
        return notificationsEnabled && adapter.data.any { it.notificationEnabled }
    }

    fun updateToggleAllText() {
        binding.tvToggleAll.setFormattedText(if (isAnyEnabled()) R.string.disable_all else R.string.enable_all)
    }

    fun openNotificationSettings() {
        // First tries the per-app notification page, with both the platform extra and the
        // "app_package"/"app_uid" extras. If starting it throws, recoverCatching opens the app
        // details page instead, and any failure of that second start stays inside the Result.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
        runCatching { startActivity(intent) }
            .recoverCatching {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", packageName, null)
                    }
                )
            }
    }

    fun adjustTitleLayout() {
        val titleView = binding.titleBar.tvTitle
        val params = titleView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // Converts 88 dp to pixels. At density 2.0 this gives 176 px on each side, and width 0
        // lets the title fill the space between the margins and end with an ellipsis.
        val gap = (88 * appResources().displayMetrics.density).toInt()
        params.width = 0
        params.marginStart = gap
        params.marginEnd = gap
        titleView.layoutParams = params
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
    }

    fun setAppNotificationEnabled(packageName: String, userId: Int, enabled: Boolean) {
        // Errors from the proxy are swallowed, so the refresh broadcast below is still sent. When
        // disabling, removeNotification is also called for that package and user.
        runCatching {
            val proxy = AccountProxy.getInstance()
            proxy.updateNotification(packageName, enabled, userId)
            if (!enabled) {
                proxy.removeNotification(packageName, userId)
            }
        }
        NotificationTitleFilter.sendRefreshBroadcast(this)
    }

    companion object {

        fun start(context: Context) {
            // Needs no extras, because the screen loads all of its data itself in onResume.
            context.startActivity(Intent(context, NotificationManagerActivity::class.java))
        }
    }
}

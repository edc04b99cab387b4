/*
 * Settings screen whose four switches mirror state kept in SpaceMMKVUtils, TokenStore and
 * GuestAppManager instead of in the activity. refreshSwitches re-reads all of that state in
 * initViews and on every onResume, so changes made on other screens show up when the user comes
 * back. The privacy space, shake and flip rows check for a non-empty app password first and VIP
 * status second, and only then toggle anything. The private storage row opens
 * PrivateStorageSwitchDialog. The real change happens later, when a fragment result under the key
 * "private_storage_switch" reaches the listener registered in initViews.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import app.binding.PrivacySettingsBinding
import app.language.setFormattedText
import app.space.trace.EventTracker
import com.pelredex.base.net.TokenStore
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import state.ViewState
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.dialog.CommonDialog
import com.solvizo.dialog.PrivateStorageSwitchDialog
import com.qualenor.multispace.utils.LauncherIconManager
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import guest.GuestAppManager
import res.AppResources

/**
 * 隐私设置页面
 * 展示隐私空间开关、动态隐私开关和私密存储开关
 */
class PrivacySettingsActivity : BaseMVVMActivity<PrivacySettingsBinding, PrivacySettingsViewModel>() {


    /**
     * 刷新所有开关状态
     * 根据当前配置更新UI
     */
    fun refreshSwitches() {
        // 隐私空间开关：isCalendarMode && !isSpoofingMode
        val isPrivacyEnabled = SpaceMMKVUtils.isCalendarMode && 
            !SpaceMMKVUtils.isSpoofingMode
        // The switch is on only when calendar mode is on and spoofing mode is off. For example,
        // calendar true with spoofing true shows the switch unchecked.
        binding.switchPrivacy.isChecked = isPrivacyEnabled
        
        // 动态隐私开关：Shake to Home
        binding.switchShakeToHome.isChecked = TokenStore.isShakeToHome()
        
        // 动态隐私开关：Flip to Home
        binding.switchFlipToHome.isChecked = TokenStore.isFlipToHome()

        // 私密存储开关：GuestApp privacy
        binding.switchPrivateStorage.isChecked = isPrivacyEnabled()
    }

    /**
     * Any exception thrown while querying GuestAppManager is reported as false, so the private
     * storage switch shows off whenever the query fails.
     */
    fun isPrivacyEnabled(): Boolean {
        return runCatching { GuestAppManager.instance().privacyEnabled() }.getOrDefault(false)
    }

    /**
     * Returns true only if setPrivacy completes without throwing, and only then clears app data
     * for every install record kept by GuestAppMMKVUtils. Each clear runs in its own runCatching,
     * so one failing record neither stops the others nor changes the result. If setPrivacy throws,
     * nothing is cleared and false is returned.
     */
    fun applyPrivacyMode(enabled: Boolean): Boolean {
        return if (runCatching { GuestAppManager.instance().setPrivacy(enabled) }.isSuccess) {
            GuestAppMMKVUtils.getInstallAllRecord().forEach { record ->
                runCatching {
                    GuestAppManager.instance().clearAppData(
                        record.packageName,
                        record.userId
                    )
                }
            }
            true
        } else {
            false
        }
    }
    
    override fun inflateBinding(): PrivacySettingsBinding {
        return PrivacySettingsBinding.inflate(layoutInflater, null, false)
    }
    
    override fun getViewModelClass(): Class<PrivacySettingsViewModel> {
        return PrivacySettingsViewModel::class.java
    }
    
    /**
     * This screen reacts to no view model state.
     */
    override fun handleState(state: ViewState) {
    }

    /**
     * Re-reading on every resume keeps the switches correct after returning from VipActivity or
     * any other screen that may have changed the stored flags.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.viewPrivateSet()
        refreshSwitches()
    }

    override fun initViews() {
        // 标题
        binding.headerInclude.tvTitle.setFormattedText(AppResources.StringRes.privacySettingsTitle)
        // 返回按钮
        binding.headerInclude.ivBack.setOnClick { finish() }
        
        // 设置图标和标题
        binding.tvPrivacyTitle.setTextWithIcon(AppResources.StringRes.privacySpaceTitle)
        binding.tvShakeTitle.setTextWithIcon(AppResources.StringRes.shakeToHomeTitle)
        binding.tvFlipTitle.setTextWithIcon(AppResources.StringRes.flipToHomeTitle)

        // 初始化开关状态
        refreshSwitches()
        // The target is the inverse of the current GuestAppManager state, not of the switch's
        // checked flag. The switch is updated only when applyPrivacyMode succeeds, so after a
        // failure it keeps its old value. Because the activity is passed as lifecycle owner,
        // results are delivered only while it is at least started.
        supportFragmentManager.setFragmentResultListener(
            "private_storage_switch",
            this
        ) { _, _ ->
            val targetEnabled = !isPrivacyEnabled()
            if (applyPrivacyMode(targetEnabled)) {
                binding.switchPrivateStorage.isChecked = targetEnabled
            }
        }

        // 隐私空间开关点击事件
        binding.llPrivacy.setOnClick {
            EventTracker.clickPrivateSet("private_start")
            // 检查是否设置了应用密码
            val hasPassword = !SpaceMMKVUtils.getAppPwd().isNullOrEmpty()
            // Password is checked before VIP, so a user without a password only sees the toast and
            // is never sent to the VIP page.
            if (!hasPassword) {
                // 未设置密码，显示提示
                ToastUtils2.show(this, getString(AppResources.StringRes.appPasswordRequired), ToastUtils2.ToastType.NORMAL)
                return@setOnClick
            }
            if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
                VipActivity.start(this@PrivacySettingsActivity, "add_privacy")
                return@setOnClick
            }
            // The state is captured before the dialog opens, and the confirm callback writes the
            // inverse of this snapshot, not of whatever state holds at confirm time.
            val isPrivacyOn = SpaceMMKVUtils.isCalendarMode && !SpaceMMKVUtils.isSpoofingMode
            val content = if (isPrivacyOn) {
                getString(AppResources.StringRes.calendarModeDisableTip)
            } else {
                getString(AppResources.StringRes.calendarModeEnableTip)
            }
            val dialog = CommonDialog()
            dialog.setTitle(getString(AppResources.StringRes.calendarModeDialogTitle))
            dialog.setContent(content)
            dialog.setCallBack {
                // Turning the mode on also clears spoofing mode, because the switch counts as on
                // only when spoofing is off. Turning it off leaves spoofing mode as it was.
                if (!isPrivacyOn) {
                    SpaceMMKVUtils.isSpoofingMode = false
                }
                SpaceMMKVUtils.isCalendarMode = !isPrivacyOn
                // The launcher icon follows the calendar mode value just written.
                LauncherIconManager.setLauncherIcon(this@PrivacySettingsActivity, SpaceMMKVUtils.isCalendarMode)
                refreshSwitches()
            }
            dialog.show(supportFragmentManager, "CommonDialog")
        }

        // 甩动打开隐藏空间开关点击事件
        binding.llShakeToHome.setOnClick {
            EventTracker.clickPrivateSet("shake")
            val hasPassword = !SpaceMMKVUtils.getAppPwd().isNullOrEmpty()
            if (!hasPassword) {
                // 未设置密码，显示提示
                ToastUtils2.show(this, getString(AppResources.StringRes.appPasswordRequired), ToastUtils2.ToastType.NORMAL)
                return@setOnClick
            }
            if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
                VipActivity.start(this@PrivacySettingsActivity, "add_privacy")
                return@setOnClick
            }
            // 切换甩动返回桌面开关
            TokenStore.setShakeToHome(!TokenStore.isShakeToHome())
            // The switch is set from the value read back from TokenStore, so it shows what was
            // actually stored.
            binding.switchShakeToHome.isChecked = TokenStore.isShakeToHome()
        }
        
        // 翻转打开隐藏空间开关点击事件
        binding.llFlipToHome.setOnClick {
            EventTracker.clickPrivateSet("flip")
            // 检查是否设置了应用密码
            val hasPassword = !SpaceMMKVUtils.getAppPwd().isNullOrEmpty()
            if (!hasPassword) {
                // 未设置密码，显示提示
                ToastUtils2.show(this, getString(AppResources.StringRes.appPasswordRequired), ToastUtils2.ToastType.NORMAL)
                return@setOnClick
            }
            if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
                VipActivity.start(this@PrivacySettingsActivity, "add_privacy")
                return@setOnClick
            }
            // 切换翻转返回桌面开关
            TokenStore.setFlipToHome(!TokenStore.isFlipToHome())
            // Set from the stored value, as for the shake switch.
            binding.switchFlipToHome.isChecked = TokenStore.isFlipToHome()
        }

        binding.llPrivateStorage.setOnClick {
            EventTracker.clickPrivateSet("storage")
            // While a dialog with this tag is still attached, further taps are ignored, so
            // repeated taps cannot stack a second dialog.
            if (supportFragmentManager.findFragmentByTag("PrivateStorageSwitchDialog") != null) {
                return@setOnClick
            }
            PrivateStorageSwitchDialog.newInstance()
                .show(supportFragmentManager, "PrivateStorageSwitchDialog")
        }
        
    }

    companion object {
        /**
         * 启动方法（无源标记）
         */
        fun start(context: Context) {
            context.startActivity(Intent().setClass(context, PrivacySettingsActivity::class.java))
        }
    }

}

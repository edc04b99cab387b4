/*
 * Runs a settings screen for the app password, the app-lock switch, the biometric switch and one
 * lock switch per space, all kept in SpaceMMKVUtils storage. init wires the row and list click
 * handlers, and every toggle first checks that a stored password exists, showing a toast and
 * stopping if it does not. The app-lock and space-lock toggles are wrapped in a lambda that runs
 * directly, or as a PasswordDialogFragment successCallback when the shared needVerify flag is set.
 * Handlers write storage and then redraw from it through updateLockViews, the adapter or the
 * switch setters.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import adapter.ItemViewHolder
import adapter.ViewHolderHelper
import binding.ActivityPasswordBinding
import biometric.BiometricHelper
import app.language.setFormattedText
import res.AppResources
import res.AppResources.StringRes
import state.ViewState
import appcontext.AppContextHolder as PasswordVerifyState
import ext.hide
import ext.show
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.MessageDialogFragment
import com.solvizo.dialog.OptionBottomSheet
import com.solvizo.dialog.PasswordDialogFragment
import com.solvizo.dialog.PasswordSetupDialog
import com.solvizo.dialog.SetAppPasswordDialog
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.lock.SpaceAndAppLockManager
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.setting.viewmodel.PassWordViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.SpaceIconMapper
import com.qualenor.multispace.utils.ToastUtils2

class PasswordActivity :
    BaseMVVMActivity<ActivityPasswordBinding, PassWordViewModel>() {

    /**
     * Loaded on first access and then changed in place: init sorts it and toggleSpaceLockAction
     * flips entries. The positions that click handlers receive therefore index this sorted list.
     */
    val spaceItems by lazy {
        SpaceMMKVUtils.getAllSpace()
    }

    /**
     * Set when the activity is created and updated by onAppPasswordSet; the other handlers read
     * the password from storage on each call instead of this field.
     */
    var appPassword: String? = SpaceMMKVUtils.getAppPwd()

    override fun onResume() {
        super.onResume()

        // Runs on every resume rather than once in init, so the biometric row is shown or hidden
        // from the latest support check each time the screen returns.
        BiometricHelper.getInstance().checkSupport(this) { unLocked ->
            updateBiometricVisibility(unLocked)
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, PasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Every ViewState is ignored; this screen reads and writes storage directly instead.
     */
    override fun handleState(state: ViewState) {

    }

    override fun createBinding(): ActivityPasswordBinding {
        return ActivityPasswordBinding.inflate(layoutInflater, null, false)
    }

    override fun init() {

        binding.titleBar.tvTitle.setFormattedText(StringRes.password_setting)

        // Back
        binding.titleBar.ivBack.setOnClick { onBackClicked(it) }

        // Sort spaces
        if (spaceItems.size > 1) {
            // Orders spaces by ascending id before they reach the adapter; the size check skips
            // sorting when there are zero or one spaces.
            spaceItems.sortWith(SpaceIdComparator())
        }

        // Space list + adapter
        binding.rvSpace.adapter = SpaceLockAdapter().apply {
            setList(spaceItems)
            // The adapter itself is passed on so a toggle can redraw only the changed row.
            setOnItemClick { _, view, position ->
                onSpaceItemClick(this, view, position)
            }
        }

        // Biometric switch
        binding.hitFace.setSwitchEnable(false)
        binding.hitFace.setSwitchChecked(SpaceMMKVUtils.getBiometricState())
        // The switch was disabled above, so this row listener decides the new state. Turning off
        // asks for confirmation first and calls disableBiometric from the dialog callback, while
        // turning on is stored at once with no password check.
        binding.hitFace.setOnClickListener {
            val password = SpaceMMKVUtils.getAppPwd()
            if (password.isNullOrEmpty()) {
                ToastUtils2.show(this, getString(StringRes.please_set_password), ToastUtils2.ToastType.NORMAL)
                return@setOnClickListener
            }

            // Branches on what the switch shows now, which was loaded from storage in init or set
            // by earlier taps.
            if (binding.hitFace.switchView.isChecked) {
                MessageDialogFragment().apply {
                    title = getString(StringRes.close_biometric_title)
                    body = getString(StringRes.close_biometric_body)
                    message = getString(StringRes.close_biometric_confirm)
                    callback = { disableBiometric() }
                }.show(supportFragmentManager, "")
            } else {
                // 启用
                binding.hitFace.setSwitchChecked(true)
                SpaceMMKVUtils.setBiometricLock(true)
            }

        }

        // App lock switch
        binding.hitAppLock.setOnClickListener {
            val password = SpaceMMKVUtils.getAppPwd()
            if (password.isNullOrEmpty()) {
                ToastUtils2.show(this, getString(StringRes.please_set_password), ToastUtils2.ToastType.NORMAL)
                return@setOnClickListener
            }
            // Wrapping the toggle lets the same action run either straight away or only after the
            // verify dialog reports success.
            val pwd: () -> Unit = { toggleAppLock() }
            if (PasswordVerifyState.needVerify) {
                PasswordDialogFragment().apply {
                    successCallback = pwd
                }.show(supportFragmentManager, "VerifyPasswordDialog")
            } else {
                pwd()
            }
        }

        // App password row
        binding.hitAppPassword.setOnClickListener {
            // With no stored password the setup dialog opens; once one exists, the sheet offers
            // verify-then-clear as its negative action and update as its positive action.
            if (SpaceMMKVUtils.getAppPwd().isNullOrEmpty()) {
                val title = getString(StringRes.app_password)
                PasswordSetupDialog.newInstance(title)
                    .apply {
                        onPasswordSet = { onAppPasswordSet(it) }
                    }
                    .show(supportFragmentManager, "AppPasswordDialog")
            } else {
                OptionBottomSheet().apply {
                    negativeCallback = { verifyThenClearPassword() }
                    positiveCallback = { showUpdatePasswordDialog() }
                }.show(supportFragmentManager, "ManagePasswordSheet")
            }
        }

        binding.hitAppPassword.setContentTxt(getString(StringRes.app_password))
        binding.hitFace.setContentTxt(getString(StringRes.biometric_unlock))
        binding.hitAppLock.setContentTxt(getString(StringRes.app_lock))

        // Apply UI states
        updateLockViews()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    // --- Space Lock Adapter ---

    class SpaceLockAdapter :
        ItemViewHolder<SpaceItem, ViewHolderHelper>(AppResources.Layouts.item_space_lock, null) {

        override fun convert(
            helper: ViewHolderHelper,
            item: SpaceItem?
        ) {
            // A null item leaves the recycled row's views as they were last bound.
            if (item == null) return
            val iv: ImageView = helper.getView(AppResources.Ids.iv_space_icon)
            val tv: TextView = helper.getView(AppResources.Ids.tv_space_name)
            val swLock: SwitchCompat = helper.getView(AppResources.Ids.sw_space_lock)

            tv.text = item.name
            iv.setImageResource(SpaceIconMapper.iconResForPosition(item.iconResPosition))

            // The switch is on only when the space is locked and an app password is stored; for
            // example, isLock true with a cleared password shows off.
            val password = if (item.isLock) SpaceMMKVUtils.getAppPwd() else null
            swLock.isChecked = !password.isNullOrEmpty()
        }
    }

    /**
     * Compares with compareValues on id, which ranks null below any value.
     */
    private class SpaceIdComparator : Comparator<SpaceItem> {
        override fun compare(o1: SpaceItem, o2: SpaceItem): Int =
            compareValues(o1.id, o2.id)

    }

    /**
     * Clearing needVerify lets later toggles on this screen skip the verify dialog;
     * updateLockViews runs after the save so the icon and description read the new password.
     */
    private fun onAppPasswordSet(password: String) {
        appPassword = password
        SpaceMMKVUtils.saveAppPwd(password)
        updateLockViews()
        AppEvents.logAddAppPassword()
        ToastUtils2.show(
            this,
            getString(StringRes.password_set_success),
            ToastUtils2.ToastType.SUCCESS
        )
        PasswordVerifyState.needVerify = false
        SpaceAndAppLockManager.getInstance().restartLockTimer()
    }

    private fun onSpaceItemClick(adapter: SpaceLockAdapter, view: View, position: Int) {
        // 2. 密码为空或 null，显示 Toast
        val password = SpaceMMKVUtils.getAppPwd()
        // Without a password the row's stored lock state is left unchanged.
        if (password.isNullOrEmpty()) {
            ToastUtils2.show(
                this,
                getString(StringRes.please_set_password),
                ToastUtils2.ToastType.NORMAL
            )
            return
        }

        // Only the position is captured; the item is looked up again in spaceItems when the action
        // runs.
        val pwd: () -> Unit = { toggleSpaceLockAction(position, adapter) }
        if (PasswordVerifyState.needVerify) {
            PasswordDialogFragment().apply {
                successCallback = pwd
            }.show(supportFragmentManager, "VerifyPasswordDialog")
        } else {
            pwd()
        }

    }

    private fun toggleSpaceLockAction(position: Int, adapter: SpaceLockAdapter) {
        // 3. 切换锁定状态
        val oriSpace = SpaceMMKVUtils.getSpace(spaceItems[position].id)
        spaceItems[position].apply {
            isLock = !isLock
            spaceLockPass = oriSpace?.spaceLockPass.orEmpty()
        }
        // 4. 更新界面
        adapter.notifyItemChanged(position)

        // 5. 持久化
        SpaceMMKVUtils.setSpaceApp(spaceItems[position])
        MainLiveDataHolder.adShownState.postValue(true)

        // 6. Toast
        ToastUtils2.show(
            this,
            getString(
                if (spaceItems[position].isLock) StringRes.space_lock_on else StringRes.space_lock_off
            ),
            ToastUtils2.ToastType.SUCCESS
        )
        // 7. 刷新主列表
        MainViewModel().loadAllAppData()
    }

    // —— 删除：验证 + 清除 ——  
    private fun verifyThenClearPassword() {
        // The event is logged before verification, so it is recorded even if the user cancels;
        // clearing happens only from successCallback.
        AppEvents.logDeleteSpacePassword()
        PasswordDialogFragment().apply {
            successCallback = { clearAppPassword() }
        }.show(supportFragmentManager, "VerifyPasswordDialog")
    }

    private fun clearAppPassword() {
        // An empty string counts as no password under isNullOrEmpty, so the calls below take their
        // unset branches.
        SpaceMMKVUtils.saveAppPwd("")
        updateLockViews()
        // Runs after the save, so its empty check passes and it turns off biometric and app lock
        // and rebinds the space list, whose switches then all show off.
        resetLockSettings()
    }

    // —— 修改：更新密码 ——  
    private fun showUpdatePasswordDialog() {
        AppEvents.logModifySpacePassword()
        SetAppPasswordDialog().apply {
            onPasswordConfirmed = { pwd -> onPasswordUpdated(pwd) }
        }.show(supportFragmentManager, "UpdatePasswordDialog")
    }

    private fun onPasswordUpdated(newPassword: String) {
        // The stored password stays non-empty, so the views already showing the set state are left
        // as they are.
        SpaceMMKVUtils.saveAppPwd(newPassword)
        ToastUtils2.show(
            this,
            getString(StringRes.password_update_success),
            ToastUtils2.ToastType.SUCCESS
        )
    }

    /**
     * Rebuilds the app-lock switch and password row from storage only; the appPassword field is
     * not consulted.
     */
    fun updateLockViews() {
        val lockState = SpaceMMKVUtils.getAppLockState()
        val empty = SpaceMMKVUtils.getAppPwd().isNullOrEmpty()

        binding.hitAppLock.setSwitchChecked(lockState)
        // Disabling the switch keeps taps going to the row listener, which checks the password and
        // may verify first.
        binding.hitAppLock.setSwitchEnable(false)
        // For example, an empty stored password gives the unset icon and colour and a blank
        // description; any other value gives the set icon, set colour and password_enabled text.
        binding.hitAppPassword.setDescIcon(if (empty) AppResources.Drawables.ic_password_unset else AppResources.Drawables.ic_password_set)
        binding.hitAppPassword.setDescColor(getColor(if (empty) AppResources.Colors.password_unset else AppResources.Colors.password_set))
        binding.hitAppPassword.setViewDesc(if (empty) "" else getString(StringRes.password_enabled))
    }

    // 关闭指纹

    private fun disableBiometric() {
        binding.hitFace.setSwitchChecked(false)
        SpaceMMKVUtils.setBiometricLock(false)
    }

    // 开关App锁
    private fun toggleAppLock() {
        // Reads the stored state rather than the switch, writes its negation, and mirrors it on
        // the switch, so storage stays the source of truth.
        val state = SpaceMMKVUtils.getAppLockState()
        SpaceMMKVUtils.setAppLock(!state)
        binding.hitAppLock.setSwitchChecked(!state)
    }

    // 显示或隐藏指纹开关

    private fun updateBiometricVisibility(unLocked: Boolean) {
        // unLocked is the result passed in from BiometricHelper.checkSupport in onResume.
        if (unLocked) {
            binding.hitFace.show()
        } else {
            binding.hitFace.hide()
        }
    }

    /**
     * Only ever turns biometric off, and only when the app lock and every space in spaceItems are
     * unlocked; it never turns biometric on.
     */
    fun syncBiometricLock() {
        val appLocked = SpaceMMKVUtils.getAppLockState()
        val anySpaceLocked = spaceItems.any { it.isLock }
        if (!appLocked && !anySpaceLocked) {
            binding.hitFace.setSwitchChecked(false)
            SpaceMMKVUtils.setBiometricLock(false)
        }
    }

    /**
     * Does nothing while a password is stored; once it is empty, it switches off biometric and app
     * lock in storage and on screen and redraws every space row.
     */
    fun resetLockSettings() {

        val empty = SpaceMMKVUtils.getAppPwd().isNullOrEmpty()
        if (empty) {
            binding.hitFace.setSwitchChecked(false)
            SpaceMMKVUtils.setBiometricLock(false)
            binding.hitAppLock.setSwitchChecked(false)
            SpaceMMKVUtils.setAppLock(false)
            binding.rvSpace.adapter?.notifyDataSetChanged()
            binding.hitFace.setSwitchChecked(false)
            SpaceMMKVUtils.setBiometricLock(false)
        }

    }

    /**
     * Tells the base class which ViewModel type to create for this screen.
     */
    override fun getViewModelClass(): Class<PassWordViewModel> = PassWordViewModel::class.java
}

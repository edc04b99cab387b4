/*
 * Runs the password-gated flows for locking apps and spaces: toggling an app's lock, opening a
 * space, changing a space's lock state and restarting the lock-check timer. Instance methods
 * decide which dialog to show, or whether to act at once, from the stored passwords and lock
 * flags. The real change is done by companion helpers: they change the SpaceItem or
 * AppInstallRecord objects they are given in place, save them through the MMKV utilities and post
 * values to MainLiveDataHolder. Success callbacks from the dialogs carry those helper actions, so
 * a change happens only after verification, except where no verification is required.
 */
package com.qualenor.multispace.lock

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import appcontext.AppContextHolder
import com.pelredex.base.utils.JsonUtils
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.CommonDialog
import com.solvizo.dialog.PasswordDialog
import com.solvizo.dialog.PasswordDialogFragment
import com.solvizo.dialog.SpaceActionDialog
import com.solvizo.dialog.SpaceLockPasswordDialog
import com.solvizo.main.MainLiveDataHolder
import com.solvizo.setting.PasswordActivity
import com.qualenor.multispace.utils.SpaceMMKVUtils
import res.AppResources

/**
 * Space and app locking flows.
 */
class SpaceAndAppLockManager internal constructor() : DefaultLifecycleObserver {

    companion object {
        /**
         * The shared instance is built lazily, with synchronization, through newInstance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::newInstance)

        fun createInstance() = SpaceAndAppLockManager()

        fun newInstance(): SpaceAndAppLockManager = createInstance()

        fun runCallback(action: () -> Unit) {
            action.invoke()
        }

        fun selectSpace(spaceList: List<SpaceItem>, selectedItem: SpaceItem) {
            selectSpaceAndSave(spaceList, selectedItem)
        }

        fun toggleAppLock(installRecord: AppInstallRecord, position: Int) {
            toggleRecordLock(installRecord, position)
        }

        fun toggleRecordLock(installRecord: AppInstallRecord, position: Int) {
            // Flips the flag on the record that was passed in, saves that record, and then posts
            // the position as the selected tab index.
            installRecord.isAppLocked = !installRecord.isAppLocked
            GuestAppMMKVUtils.addInstallAppRecord(installRecord)
            MainLiveDataHolder.selectedTabIndex.postValue(position)
        }

        fun getInstance(): SpaceAndAppLockManager = instanceLazy.value

        fun startPasswordActivity(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, PasswordActivity::class.java))
        }

        fun selectSpaceAndSave(spaceList: List<SpaceItem>, selectedItem: SpaceItem) {
            // Every entry is deselected first, so selectedItem ends up as the only selected entry
            // when it belongs to spaceList.
            spaceList.forEach {
                it.isSelected = false
            }
            selectedItem.isSelected = true
            SpaceMMKVUtils.saveSpace(spaceList)
            // Posts true to adShownState, but only after the selection has been saved.
            MainLiveDataHolder.adShownState.postValue(true)
        }

        private fun invokeCallback(callback: () -> Unit) {
            callback.invoke()
        }
    }

    /**
     * Toggles the lock state of the given app, verifying the password first when required.
     * Asks to set a password when none is stored.
     */
    fun unlockApp(activity: FragmentActivity, data: IAppInfoBean, position: Int) {
        // If no install record matches the app's package, user id and install form, the method
        // returns and does nothing.
        val installRecord = GuestAppMMKVUtils.getInstallAppRecord(
            data.appPackageName,
            data.appUserId,
            data.installForm()
        ) ?: return

        val password = SpaceMMKVUtils.getAppPwd()
        // The toggle is wrapped in a lambda, so the same action can run after the dialog succeeds
        // or run straight away.
        val unlockAction = { toggleRecordLock(installRecord, position) }

        // If no app password is stored, the user is asked to set one and the lock state stays as
        // it is.
        if (password.isNullOrEmpty()) {
            showConfirmDialog(activity)
            return
        }

        // When AppContextHolder.enabled is true, the toggle waits for the password dialog to
        // succeed; otherwise it runs at once.
        if (AppContextHolder.enabled) {
            val passwordDialog = PasswordDialogFragment().apply { successCallback = unlockAction }
            passwordDialog.show(activity.supportFragmentManager, "VerifyPasswordDialog")
        } else {
            invokeCallback(unlockAction)
        }
    }

    /** Shows confirmation dialog and navigates to password setup page if confirmed. */
    fun showConfirmDialog(activity: FragmentActivity) {
        val confirmDialog = CommonDialog()
        confirmDialog.confirmCallback = {
            startPasswordActivity(activity)
        }
        confirmDialog.title = activity.getString(AppResources.StringRes.set_password_title)
        confirmDialog.message = activity.getString(AppResources.StringRes.set_password_message)
        confirmDialog.show(activity.supportFragmentManager, "CommonDialog")
    }

    /** Opens a space; displays verification dialog if the space is locked. */
    fun openSpace(activity: FragmentActivity, data: List<SpaceItem>, position: Int) {
        // A position outside the list is ignored. For example, position 3 in a list of size 3 does
        // nothing.
        if (position in data.indices) {
            val spaceItem = data[position]
            val openAction = { selectSpaceAndSave(data, spaceItem) }
            if (spaceItem.isLock) {
                // The space is passed to the dialog as a JSON string, not as an object.
                val passwordDialog = PasswordDialog.newInstance(JsonUtils.toJsonStr(spaceItem))
                // The selection is saved only after the password dialog reports success.
                passwordDialog.onSuccess = { runCallback(openAction) }
                passwordDialog.show(activity.supportFragmentManager, "VerifyPasswordDialog")
            } else {
                invokeCallback(openAction)
            }
        }
    }

    /**
     * Locks a space directly when it holds a locked app; otherwise shows the matching password dialog.
     */
    fun toggleSpaceLock(
        activity: FragmentActivity,
        data: MutableList<SpaceItem>,
        position: Int,
        callback: (() -> Unit)?
    ) {
        // position must be a valid index of data.
        val spaceItem = data[position]
        val hasLockedApp = spaceItem.appList.any { app -> app.isAppLocked }

        // The branches are checked in this order. A locked space gets the password-input dialog.
        // An unlocked space that holds any locked app is locked at once, with no dialog. A space
        // with no password gets the password-input dialog. Any other space gets the action dialog.
        if (spaceItem.isLock) {
            val dialog = SpaceLockPasswordDialog.newInstance(JsonUtils.toJsonStr(spaceItem))
            dialog.show(activity.supportFragmentManager, "PasswordInputDialog")
        } else if (hasLockedApp) {
            // The item is changed in place, and the whole list is saved so the new flag is kept.
            spaceItem.isLock = true
            SpaceMMKVUtils.saveSpace(data)
        } else if (spaceItem.spaceLockPass.isNullOrEmpty()) {
            val dialog = SpaceLockPasswordDialog.newInstance(JsonUtils.toJsonStr(spaceItem))
            dialog.show(activity.supportFragmentManager, "PasswordInputDialog")
        } else {
            val actionDialog = SpaceActionDialog.newInstance(JsonUtils.toJsonStr(spaceItem))
            actionDialog.show(activity.supportFragmentManager, "PasswordDialog")
        }
    }

    /** Restarts the lock timer. */
    fun restartLockTimer() {
        // Any pending check is removed before a new one is posted, so at most one stays queued and
        // each call pushes the check back by a full checkDelayMs.
        AppContextHolder.handler.removeCallbacks(AppContextHolder.checkRunnable)
        AppContextHolder.handler.postDelayed(
            AppContextHolder.checkRunnable,
            AppContextHolder.checkDelayMs
        )
    }
}

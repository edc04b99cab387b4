/*
 * Shows a popup menu of actions for one app item near a tapped view, and carries out each action.
 * showPopup builds the content view and PopupWindow once and reuses them. On every call it
 * refreshes the lock label and rebinds all click listeners, so they capture the current app bean,
 * space id and selected space, and then it positions the window. Each listener dismisses the popup
 * and passes the work to a bottom sheet, dialog, activity or view model, mostly logging a tracking
 * event first. moveAppToSpace, resetAppData and clearAppCache hold the follow-up work that those
 * sheets and dialogs call back into.
 */
package com.solvizo.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pelredex.base.dialog.CommonPopupView
import com.blankj.utilcode.util.ToastUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.DeleteDialogFragment
import com.solvizo.dialog.EditAppBottomSheet
import com.solvizo.dialog.MoveAppBottomSheet
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.lock.SpaceAndAppLockManager
import com.solvizo.setting.DeviceInfoActivity
import com.solvizo.setting.SimulationPrivacyActivity
import com.qualenor.multispace.utils.DevicePrivacyUtils
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.SpaceMMKVUtils
import app.account.proxy.DeviceConfigManager
import guest.GuestAppManager
import res.AppResources
import app.space.trace.EventTracker
import sollenor.DimensionUtils

/** Popup with the actions for an app item */
class AppActionPopup(private val activity: FragmentActivity) {

    /**
     * Both are created lazily on the first showPopup and kept for later calls, so dismissPopup,
     * window and isPopupShowing give null or false before any show.
     */
    private var popupWindow: PopupWindow? = null
    private var contentView: View? = null

    fun showPopup(
        anchorView: View, appOptionViewModel: AppOptionViewModel,
        appDataViewModel: AppDataViewModel, appBean: Any?, spaceId: Int
    ) {
        // Nothing is shown over a finishing or destroyed activity, nor when no space is selected,
        // since the move action uses that space as its source.
        if (activity.isFinishing || activity.isDestroyed) return
        val currentSpace = SpaceMMKVUtils.getCurrentSelectSpace() ?: return

        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(AppResources.Layouts.popupAppAction, null)
        }
        if (popupWindow == null) {
            // The last argument makes the window focusable and outside touches are enabled, so
            // tapping outside closes it; the transparent background lets the layout's own
            // background and the 20f elevation shadow show.
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                elevation = 20f
                isOutsideTouchable = true
            }
        }

        // An open popup is dismissed first so showAtLocation is not called on a window that is
        // already showing; the bean-dependent views are refreshed before positioning, because
        // positioning measures the content.
        popupWindow?.let { popup ->
            if (popup.isShowing) popup.dismiss()
            // Non-null here because it was assigned above, on this call or an earlier one.
            val view = contentView!!
            updateLockLabel(view.findViewById(AppResources.Ids.actionLock), appBean)
            bindActionButtons(view, popup, appOptionViewModel, appDataViewModel, appBean, spaceId, currentSpace)
            positionPopup(popup, view, anchorView)
        }
    }

    private fun updateLockLabel(lockTv: TextView, appBean: Any?) {
        // A bean that is not an IAppInfoBean, or one with no stored install record, counts as
        // unlocked and gets the lock label and icon.
        val iBean = appBean as? IAppInfoBean
        val isLocked = iBean?.let {
            GuestAppMMKVUtils.getInstallAppRecord(it.appPackageName, it.appUserId, it.installForm())?.isAppLocked
        } == true
        if (isLocked) {
            lockTv.setText(AppResources.StringRes.unlockLabel)
            lockTv.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawables.icUnlock, 0, 0, 0)
        } else {
            lockTv.setText(AppResources.StringRes.lockLabel)
            lockTv.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawables.icLock, 0, 0, 0)
        }
    }

    private fun bindActionButtons(
        view: View, popup: PopupWindow, gappViewModel: AppOptionViewModel,
        viewModel: AppDataViewModel, appBean: Any?, spaceId: Int, currentSpace: SpaceItem
    ) {
        // When appBean is not an IAppInfoBean this is null: Edit, Add, Lock, Clear and Delete then
        // just dismiss, apart from tracking calls made outside the null check. Device still opens
        // the privacy screen when privacy is off, and Move still opens its sheet, but
        // moveAppToSpace ignores the choice.
        val iConfigureAppEntity = appBean as? IAppInfoBean

        // Edit
        view.findViewById<View>(AppResources.Ids.actionEdit).setOnClickListener {
            EventTracker.clickGappMore("edit")
            iConfigureAppEntity?.let {
                AppEvents.logEditDapp(it.getAppNameStr())
                EditAppBottomSheet().apply {
                    this.appInfo = it
                    callback = {}
                }.show(activity.supportFragmentManager, "EditAppBottomSheet")
            }
            popup.dismiss()
        }

        // Move
        view.findViewById<View>(AppResources.Ids.actionMove).setOnClickListener {
            EventTracker.clickGappMore("move")
            iConfigureAppEntity?.let { AppEvents.logMoveDapp(it.getAppNameStr()) }
            MoveAppBottomSheet().apply {
                // currentSpace is the space captured when the popup was shown, not re-read when
                // the user picks a target.
                onSpaceSelected = { spaceItem -> moveAppToSpace(currentSpace, iConfigureAppEntity, spaceItem) }
            }.show(activity.supportFragmentManager, "MoveAppBottomSheet")
            popup.dismiss()
        }

        // Add
        view.findViewById<View>(AppResources.Ids.actionAddHome).setOnClickListener {
            EventTracker.clickGappMore("add")
            iConfigureAppEntity?.let {
                AppEvents.logAddToHome(it.getAppNameStr())
                gappViewModel.checkAppInfoThenRun(activity, viewModel, it) {}
            }
            popup.dismiss()
        }

        // Lock/Unlock
        view.findViewById<View>(AppResources.Ids.actionLock).setOnClickListener {
            iConfigureAppEntity?.let {
                // The lock state is read again from the stored record at click time to pick the
                // tracked label; the toggle itself is handed to SpaceAndAppLockManager with the
                // popup's space id.
                val isLocked = GuestAppMMKVUtils.getInstallAppRecord(it.appPackageName, it.appUserId, it.installForm())?.isAppLocked == true
                EventTracker.clickGappMore(if (isLocked) "unlock" else "lock")
                SpaceAndAppLockManager.getInstance().unlockApp(activity, it, spaceId)
            }
            popup.dismiss()
        }

        // Device
        view.findViewById<View>(AppResources.Ids.actionDevice).setOnClickListener {
            EventTracker.clickGappMore("device")
            // Dismissed before any screen starts; with privacy off the privacy screen opens
            // whatever the bean is, while the device info screen needs the bean's package, user id
            // and name.
            popup.dismiss()
            if (!DevicePrivacyUtils.isPrivacyEnabled()) {
                SimulationPrivacyActivity.start(activity)
            } else {
                iConfigureAppEntity?.let {
                    DeviceInfoActivity.start(activity, it.appPackageName, it.appUserId, it.getAppNameStr())
                }
            }
        }

        // Clear
        view.findViewById<View>(AppResources.Ids.actionClear).setOnClickListener {
            EventTracker.clickGappMore("clear")
            iConfigureAppEntity?.let { iBean ->
                CommonPopupView.Builder(activity).apply {
                    title = activity.getString(AppResources.StringRes.clearDataTitle)
                    // clearDataMessage is used as a format string with the app name as its
                    // argument.
                    message = String.format(activity.getString(AppResources.StringRes.clearDataMessage), iBean.getAppNameStr())
                    cancelText = activity.getString(AppResources.StringRes.clearDataCancel)
                    confirmText = activity.getString(AppResources.StringRes.clearDataConfirm)
                    cancelable = true
                    // Inside apply, this is the builder, so this@AppActionPopup passes the outer
                    // popup whose activity supplies the toast strings.
                    onConfirm = { clearAppCache(gappViewModel, iBean, this@AppActionPopup) }
                }.build().show()
            }
            popup.dismiss()
        }

        // Delete
        view.findViewById<View>(AppResources.Ids.actionDelete).setOnClickListener {
            EventTracker.clickGappMore("delete")
            iConfigureAppEntity?.let {
                AppEvents.logDeleteDapp(it.getAppNameStr())
                DeleteDialogFragment().apply {
                    setData(it)
                    // resetAppData runs only when the delete dialog invokes this callback.
                    this.callback = { resetAppData(gappViewModel, it) }
                }.show(activity.supportFragmentManager, "DeleteDialogFragment")
            }
            popup.dismiss()
        }
    }

    /**
     * The toast depends only on whether the view model reports the app as installed for its user
     * id: success when installed, failure otherwise.
     */
    private fun clearAppCache(gappViewModel: AppOptionViewModel, iBean: IAppInfoBean, popup: AppActionPopup) {
        gappViewModel.queryAppInstalled(iBean.appUserId, iBean.appPackageName) { isInstalled ->
            popup.showClearResultToast(isInstalled)
        }
    }

    private fun showClearResultToast(isInstalled: Boolean) {
        ToastUtils.showShort(activity.getString(if (isInstalled) AppResources.StringRes.clearDataSuccess else AppResources.StringRes.clearDataFailure))
    }

    private fun resetAppData(gappViewModel: AppOptionViewModel, iBean: IAppInfoBean) {
        // Order: remove the installed app through the view model (its completion callback is
        // empty), reset device spoofing for the package and user, disable and save the per-user
        // device config if one exists, then clear the app's data through GuestAppManager.
        gappViewModel.deleteInstalledApp(iBean.appUserId, iBean.appPackageName, {})
        DevicePrivacyUtils.resetDeviceSpoof(iBean.appPackageName, iBean.appUserId)
        val agDeviceConfig = DeviceConfigManager.instance.getConfig(iBean.appUserId)
        if (agDeviceConfig != null) {
            agDeviceConfig.enabled = false
            agDeviceConfig.update()
            DeviceConfigManager.instance.saveConfig(iBean.appUserId, agDeviceConfig)
        }
        GuestAppManager.getInstance().clearAppData(iBean.appPackageName, iBean.appUserId)
    }

    private fun moveAppToSpace(currentSpace: SpaceItem, iConfigureAppEntity: IAppInfoBean?, spaceItem: SpaceItem) {
        // Picking the current space, or a null bean, does nothing; an app not found in the current
        // space's list by both user id and package name also stops here, before any list changes.
        if (spaceItem.id == currentSpace.id || iConfigureAppEntity == null) return
        val model = currentSpace.appList.find {
            it.userId == iConfigureAppEntity.appUserId && it.packageName == iConfigureAppEntity.appPackageName
        } ?: return
        // Both lists change in memory first and are then both persisted, so the app leaves the
        // source and appears in the target.
        currentSpace.appList.remove(model)
        spaceItem.appList.add(model)
        SpaceMMKVUtils.setSpaceApp(currentSpace)
        SpaceMMKVUtils.setSpaceApp(spaceItem)
        // GappLimit.onRecordAdded is called only when the app moves from another space into the
        // space with id 1.
        if (currentSpace.id != 1 && spaceItem.id == 1) {
            GappLimit.onRecordAdded(model)
        }
        GuestAppMMKVUtils.resetCloneIndex(model.packageName, model.userId)
        // postValue delivers true to MainLiveDataHolder.adShownState observers on the main thread.
        MainLiveDataHolder.adShownState.postValue(true)
    }

    fun dismissPopup() { popupWindow?.dismiss() }
    fun window(): PopupWindow? = popupWindow
    fun isPopupShowing(): Boolean = popupWindow?.isShowing == true

    private fun positionPopup(popup: PopupWindow, view: View, targetView: View) {
        // Inflating with a null root leaves no layout params, so WRAP_CONTENT params are set;
        // UNSPECIFIED specs then give the content's natural width and height.
        if (view.parent == null) view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight
        val location = IntArray(2).also { targetView.getLocationOnScreen(it) }
        val x = location[0]; val y = location[1]
        val tw = targetView.width; val th = targetView.height
        val displayMetrics = targetView.resources.displayMetrics
        // A 16dp margin in pixels, kept from the screen edges and from the anchor.
        val margin = (16 * displayMetrics.density).toInt()
        val sw = displayMetrics.widthPixels; val sh = displayMetrics.heightPixels
        // Show below the anchor when there is room, else above it
        val mb = sh - (y + th); val popupY: Int
        // Example on a 1080x2000 screen at density 2 (margin 32): an anchor at y 1800 with height
        // 100 leaves 100 below, less than 300 + 32 for a 300-high popup, so popupY is 1800 - 300 -
        // 32 = 1468.
        popupY = if (mb >= measuredHeight + margin) y + th + margin else y - measuredHeight - margin
        // The popup is centred on the anchor; for an anchor at x 900 with width 200 and a popup
        // 400 wide, fixedX is 800, maxX 680 and safeMaxX 648.
        val fixedX = x + (tw / 2) - (measuredWidth / 2); val maxX = sw - measuredWidth
        val safeMaxX = maxX - margin
        // In that example 648 > 32, so x is clamped between 32 and 648, giving 648. When the popup
        // is too wide for a margin on both sides, x is half of maxX, or 0 once the popup is wider
        // than the screen; width 1030 gives maxX 50 and safeMaxX 18, so x is 25.
        popup.showAtLocation(targetView, Gravity.NO_GRAVITY,
            if (safeMaxX > margin) DimensionUtils.clamp(fixedX, margin, safeMaxX) else (if (maxX < 0) 0 else maxX) / 2, popupY)
    }
}

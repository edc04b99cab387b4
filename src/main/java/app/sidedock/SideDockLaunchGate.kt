/*
 * Decides whether a chosen app record may be launched, and runs a caller-supplied launch callback
 * only once every check passes. launchWithPasswordGate is the entry point. A restricted record
 * opens the VIP screen instead. A locked record first has to pass a password dialog. After that,
 * openApp lets members launch anything, while non-members can launch directly only apps in the
 * default space (id 1) or in no space. Otherwise a membership-expired dialog offers to move the
 * app, and a successful transferApp then runs the original launch callback. Each dialog uses a
 * fragment when the host is a FragmentActivity and an inflated plain Dialog otherwise.
 */
package app.sidedock

import dialog.adapter.SpaceListAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.pelredex.base.utils.dpToPx
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.CommonDialog
import com.solvizo.dialog.MoveAppBottomSheet
import com.solvizo.dialog.PasswordDialogFragment
import com.qualenor.multispace.lock.SpaceAndAppLockManager
import com.solvizo.main.MainGlobals
import com.solvizo.setting.VipActivity
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import res.AppResources
import java.util.Comparator

object SideDockLaunchGate {

    /**
     * Matches on both package name and user id, so copies of one package under different user ids
     * are kept apart. Returns null when no stored space lists the record.
     */
    fun findSpaceForApp(appRecord: AppInstallRecord): SpaceItem? {
        return SpaceMMKVUtils.getAllSpace().firstOrNull { space ->
            space.appList.any {
                it.packageName == appRecord.packageName &&
                    it.userId == appRecord.userId
            }
        }
    }

    /**
     * Wraps the context in the dialog theme, so the plain-Dialog fallbacks are styled the same way
     * whatever the host activity's theme is.
     */
    fun getInflater(context: Context): LayoutInflater {
        return LayoutInflater.from(ContextThemeWrapper(context, AppResources.Styles.DialogTheme))
    }

    /**
     * The transparent window background lets the layout's own shape show through. Width and
     * gravity apply to the window and height wraps the content. If the window is null, these
     * layout settings are skipped.
     */
    fun Activity.createCenteredDialog(view: View, width: Int, gravity: Int): Dialog {
        val dialog = Dialog(this)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(gravity)
        }
        return dialog
    }

    fun Activity.showVerifyPasswordDialog(
        ctx: Context,
        launch: () -> Unit
    ) {
        // FragmentActivity hosts get PasswordDialogFragment with launch as its callback. The
        // inflated dialog below is used only for other activity types.
        val fragmentActivity = this as? FragmentActivity
        if (fragmentActivity != null) {
            PasswordDialogFragment()
                .apply {
                    title = ctx.getString(AppResources.StringRes.verify_password_title)
                    withCallback(launch)
                }
                .show(fragmentActivity.supportFragmentManager, "VerifyPasswordDialog")
            return
        }

        val layout = getInflater(ctx).inflate(AppResources.Layouts.dialog_app_password, null)
        val dialog = createCenteredDialog(layout, dpToPx(320f).toInt(), Gravity.CENTER)

        layout.findViewById<TextView>(AppResources.Ids.tv_title).text =
            ctx.getString(AppResources.StringRes.enter_password_title)

        val etvScane = layout.findViewById<PasswordInputView>(AppResources.Ids.password_input)
        layout.findViewById<View>(AppResources.Ids.iv_password_close).setOnClickListener {
            dialog.dismiss()
        }

        // On a match, the global appLock flag is cleared, so needsUnlock returns false for later
        // launches. The lock timer is restarted and the dialog dismissed before launch runs. A
        // wrong password leaves the dialog open with an error shown.
        etvScane.setOnPasswordComplete { password ->
            if (password == SpaceMMKVUtils.getAppPwd()) {
                AppContextHolder.appLock = false
                SpaceAndAppLockManager.getInstance().restartLockTimer()
                dialog.dismiss()
                launch()
            } else {
                etvScane.error = ctx.getString(AppResources.StringRes.password_error)
            }
        }

        dialog.show()
        // Focus is requested after show(), once the input sits in a displayed window.
        etvScane.requestInputFocus()
    }

    fun Activity.showMembershipExpiredDialog(
        ctx: Context,
        space: SpaceItem,
        record: AppInstallRecord,
        launch: () -> Unit
    ) {
        // In both forms, confirming leads to a move flow, and launch runs only if that move
        // succeeds; cancelling drops the launch entirely.
        val fragmentActivity = this as? FragmentActivity
        if (fragmentActivity != null) {
            CommonDialog().apply {
                title = ctx.getString(AppResources.StringRes.membership_expired_title)
                message = ctx.getString(AppResources.StringRes.membership_expired_message)
                description = ctx.getString(AppResources.StringRes.membership_expired_confirm)
                confirmCallback = { fragmentActivity.showMoveSheet(space, record, launch) }
            }.show(fragmentActivity.supportFragmentManager, "CommonDialog")
            return
        }

        val layout = getInflater(ctx).inflate(AppResources.Layouts.dialog_membership_expired, null)
        val dialog = createCenteredDialog(layout, dpToPx(320f).toInt(), Gravity.CENTER)

        layout.findViewById<TextView>(AppResources.Ids.tv_title).text =
            ctx.getString(AppResources.StringRes.membership_expired_title)
        layout.findViewById<TextView>(AppResources.Ids.tv_message).text =
            ctx.getString(AppResources.StringRes.membership_expired_message)
        layout.findViewById<TextView>(AppResources.Ids.tv_confirm).text =
            ctx.getString(AppResources.StringRes.membership_expired_confirm)

        layout.findViewById<View>(AppResources.Ids.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        layout.findViewById<View>(AppResources.Ids.tv_confirm).setOnClickListener {
            dialog.dismiss()
            showMoveDialog(ctx, space, record, launch)
        }

        dialog.show()
    }

    fun FragmentActivity.showMoveSheet(
        space: SpaceItem,
        record: AppInstallRecord,
        onSuccess: () -> Unit
    ) {
        // Picking a space in the sheet moves the app at once through moveApp, with no separate
        // confirm step.
        MoveAppBottomSheet()
            .apply {
                onSpaceSelected = { targetSpace ->
                    moveApp(space, record, onSuccess, targetSpace)
                }
            }
            .show(supportFragmentManager, "MoveAppBottomSheet")
    }

    fun moveApp(
        space: SpaceItem,
        record: AppInstallRecord,
        onSuccess: () -> Unit,
        targetSpace: SpaceItem
    ) {
        // Only reorders arguments for transferApp.
        transferApp(space, targetSpace, record, onSuccess)
    }

    fun Activity.showMoveDialog(
        ctx: Context,
        space: SpaceItem,
        record: AppInstallRecord,
        onSuccess: () -> Unit
    ) {
        val layout = getInflater(ctx).inflate(AppResources.Layouts.dialog_move_app, null)
        val dialog = createCenteredDialog(
            view = layout,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM
        )
        // Spaces are sorted by ascending id, so ids 3, 1, 2 appear as 1, 2, 3. The isSelected
        // flags on these same items are the state shared between the adapter, selectSpace and the
        // confirm button.
        val list = SpaceMMKVUtils.getAllSpace()
        if (list.size > 1) {
            list.sortWith(SpaceIdComparator())
        }

        val adapter = SpaceListAdapter(true)
        val recyclerView = layout.findViewById<RecyclerView>(AppResources.Ids.rv_space_list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.setList(list)
        adapter.setOnItemClickListener { _, _, position ->
            selectSpace(list, adapter, position)
        }

        layout.findViewById<View>(AppResources.Ids.iv_move_close).setOnClickListener {
            dialog.dismiss()
        }
        // Nothing happens until some space is selected. The flag is cleared before the transfer so
        // the item is not left marked. Choosing the app's current space dismisses the dialog, but
        // transferApp then returns early and onSuccess never runs.
        layout.findViewById<View>(AppResources.Ids.tv_move_confirm).setOnClickListener {
            val targetSpace = list.firstOrNull { it.isSelected }
            if (targetSpace != null) {
                targetSpace.isSelected = false
                dialog.dismiss()
                transferApp(
                    space = space,
                    targetSpace = targetSpace,
                    appPkgName = record,
                    onSuccess = onSuccess
                )
            }
        }

        dialog.show()
    }

    /**
     * Does single selection over the shared list. Out-of-range positions and already-selected
     * items are ignored. If the selection is allowed, every flag is cleared, this item's flag is
     * set, and the adapter is refreshed with the same list.
     */
    private fun selectSpace(
        list: List<SpaceItem>,
        adapter: SpaceListAdapter,
        position: Int
    ) {
        val targetSpace = list.getOrNull(position) ?: return
        targetSpace.let { item ->
            if (item.isSelected) {
                return@let
            }

            // Without membership only the default space (id 1) can be chosen
            val isVip = SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) || item.id == 1
            if (!isVip) {
                return@let
            }

            list.forEach { space ->
                space.isSelected = false
            }
            item.isSelected = true
            adapter.setList(list)
        }
    }

    private class SpaceIdComparator : Comparator<SpaceItem> {
        override fun compare(o1: SpaceItem, o2: SpaceItem): Int {
            return compareValues(o1.id, o2.id)
        }
    }

    /**
     * Checks run in order. A finishing or destroyed activity stops everything. A GappLimit
     * restriction opens the VIP screen and launch never runs. Then comes the password step if one
     * is needed, and finally openApp. vipRight is read here, before any password prompt, and is
     * reused afterwards.
     */
    fun launchWithPasswordGate(
        activity: Activity,
        hostContext: Context,
        record: AppInstallRecord,
        launch: () -> Unit
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val vipRight = SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())
        if (GappLimit.isRestricted(record.packageName, record.userId)) {
            openVip(activity, "open_gapp")
            return
        }

        // The closure captures vipRight and the arguments. It runs directly, or as the password
        // dialog's success callback.
        val proceed = fun() {
            openApp(
                activity = activity,
                appRecord = record,
                isVip = vipRight,
                onAppRunning = launch,
                ctx = hostContext
            )
        }

        if (needsUnlock(record)) {
            activity.showVerifyPasswordDialog(hostContext, proceed)
        } else {
            proceed.invoke()
        }
    }

    fun openApp(
        activity: Activity,
        appRecord: AppInstallRecord,
        isVip: Boolean,
        onAppRunning: () -> Unit,
        ctx: Context
    ) {
        // Checked again because this may run later, after the password dialog, when the activity
        // may already be gone.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Example: a non-member launching an app in space 3 sees the expired dialog. If the app is
        // in space 1, or in no space at all (targetSpace null), onAppRunning runs directly.
        val targetSpace = findSpaceForApp(appRecord)
        // Apps outside the default space (id 1) need an active membership
        if (!isVip && targetSpace != null && targetSpace.id != 1) {
            activity.showMembershipExpiredDialog(ctx, targetSpace, appRecord, onAppRunning)
        } else {
            onAppRunning.invoke()
        }
    }

    /**
     * A prompt is needed only when all three hold: a non-empty app password is stored, the global
     * appLock flag is still set, and this record is locked. After one correct password, other
     * locked apps launch without a prompt until appLock is set again.
     */
    fun needsUnlock(appRecord: AppInstallRecord): Boolean {
        return !SpaceMMKVUtils.getAppPwd().isNullOrEmpty() &&
            AppContextHolder.appLock &&
            appRecord.isAppLocked
    }

    /**
     * FragmentActivity hosts start the VIP screen from the activity itself; other hosts use the
     * app-context variant.
     */
    fun openVip(activity: Activity, entrance: String) {
        if (activity is FragmentActivity) {
            VipActivity.start(activity, entrance)
        } else {
            VipActivity.startWithAppContext(entrance)
        }
    }

    /**
     * Nothing happens when source and target ids are equal, or when the record is missing from the
     * source space; in both cases onSuccess is not called. Otherwise the same entry object moves
     * lists and both spaces are persisted. Moving from another space into space 1 calls
     * GappLimit.onRecordAdded. onSuccess runs last.
     */
    fun transferApp(
        space: SpaceItem,
        targetSpace: SpaceItem,
        appPkgName: AppInstallRecord,
        onSuccess: () -> Unit
    ) {
        val targetSpaceId = targetSpace.id
        val spaceId = space.id
        if (targetSpaceId == spaceId) return

        space.appList.find { it.userId == appPkgName.userId && it.packageName == appPkgName.packageName }
            ?.apply {
                space.appList.remove(this)
                targetSpace.appList.add(this)
                SpaceMMKVUtils.setSpaceApp(space)
                SpaceMMKVUtils.setSpaceApp(targetSpace)
                if (space.id != 1 && targetSpace.id == 1) {
                    GappLimit.onRecordAdded(this)
                }
                MainGlobals.adShownState.postValue(true)
                onSuccess.invoke()
            }
    }
}

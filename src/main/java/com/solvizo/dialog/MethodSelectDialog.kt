/*
 * Bottom sheet for choosing how to add an app: close, local app, multi clone or single clone.
 * Every path goes through trackSelectionOnce, and onDismiss reports "close" only when nothing was
 * reported yet, so each instance sends at most one clickAddGappPopup event. The local and clone
 * paths open SelectApkDialog or BatchCloneDialog on the activity's fragment manager, passing along
 * the viewModel given by setViewModel. If setViewModel was never called, the local option does
 * nothing because of the safe call, and the child dialogs receive null. checkInstallPermission
 * works with installPermissionLauncher: it parks an action, opens the unknown-sources settings
 * screen, and runs the action on return only if permission was granted.
 */
package com.solvizo.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.base.guestapp.AppOptionViewModel
import res.R
import app.space.trace.EventTracker

class MethodSelectDialog : BottomSheetDialogFragment() {

    /**
     * Becomes true after the first tracked selection or after dismissal. Later clicks therefore
     * send no further events.
     */
    private var reported = false
    private var viewModel: AppOptionViewModel? = null
    /**
     * Holds the action only while the settings screen is open. It is cleared on every return,
     * granted or not, so a later result cannot replay a stale action.
     */
    private var pendingInstallAction: (() -> Unit)? = null

    // 初始化启动器
    private val installPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 设置页面返回后，再次检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            requireContext().packageManager.canRequestPackageInstalls()) {
            // Below Android 8.0 there is no per-app install permission, so the action always runs.
            pendingInstallAction?.invoke()
        }
        pendingInstallAction = null
    }

    companion object {
        fun newInstance() = MethodSelectDialog()
        const val TAG = "MethodSelectDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it sits in onCreate rather
        // than onStart.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_method_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            trackSelectionOnce("close")
            dismiss()
        }

        // 本地APP 选项
        view.findViewById<LinearLayout>(R.id.ll_local_app).setOnClickListener {
            trackSelectionOnce("local")
            val activity = requireActivity()
            // The activity is captured before the permission request, because the callback may run
            // later, after the sheet is gone.
            viewModel?.requestAllFilesAccess(activity) {
                openApkSelector(activity, this)
            }
        }

        // 多开功能 选项 -> 打开 BatchCloneDialog
        view.findViewById<LinearLayout>(R.id.ll_multi_clone).setOnClickListener {
            trackSelectionOnce("multi")
            // Using the activity's fragment manager keeps BatchCloneDialog alive after this sheet
            // dismisses itself on the next line.
            BatchCloneDialog().setOptionViewModel(viewModel)
                .show(requireActivity().supportFragmentManager, "BatchCloneDialog")
            dismiss() // 关闭当前选择页
        }

        // 单开功能 选项 -> 打开安装包选择列表
        view.findViewById<LinearLayout>(R.id.ll_single_clone).setOnClickListener {
            trackSelectionOnce("single")
            // The single-clone path uses mode 2, while the local-app path in openApkSelector uses
            // mode 1.
            SelectApkDialog().withMode(2).withOptionViewModel(viewModel)
                .show(requireActivity().supportFragmentManager, "SelectApkDialog")
            dismiss() // 关闭当前选择页
        }
    }

    private fun trackSelectionOnce(action: String) {
        if (reported) {
            return
        }
        reported = true
        EventTracker.clickAddGappPopup(action)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!reported) {
            EventTracker.clickAddGappPopup("close")
            reported = true
        }
        super.onDismiss(dialog)
    }

    /**
     * setCanceledOnTouchOutside affects only outside taps, and the dialog exists only from onStart
     * on.
     */
    override fun onStart() {
        super.onStart()
        // 点击进空白区域, 不可消失
        this.dialog?.setCanceledOnTouchOutside(false)
    }

    private fun openApkSelector(activity: FragmentActivity, dialog: MethodSelectDialog) {
        // The callback may arrive after the activity has begun finishing, and showing a fragment
        // then would fail.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        SelectApkDialog().withMode(1).withOptionViewModel(dialog.viewModel)
            .show(activity.supportFragmentManager, "SelectApkDialog")
        // The sheet may already have been removed while the permission flow ran. The isAdded check
        // prevents dismissing it twice.
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }

    fun checkInstallPermission(action: () -> Unit) {
        // 版本校验：< Android 8.0 (O) 默认允许
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            action.invoke()
            return
        }

        // 权限检查
        val canInstall = requireContext().packageManager.canRequestPackageInstalls()
        if (canInstall) {
            // 已有权限，直接执行
            action.invoke()
        } else {
            // 没权限，保存回调，并跳转设置
            this.pendingInstallAction = action

            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                // The package URI opens the setting for this app directly rather than the general
                // list.
                data = "package:${requireContext().packageName}".toUri()
            }
            installPermissionLauncher.launch(intent)
        }
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setViewModel(appOptionViewModel: AppOptionViewModel): MethodSelectDialog {
        viewModel = appOptionViewModel
        return this
    }
}

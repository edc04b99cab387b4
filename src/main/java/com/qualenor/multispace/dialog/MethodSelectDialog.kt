/*
 * Presents a bottom sheet offering three ways to add an app: picking an APK, batch cloning, or
 * importing. Each way opens another dialog and passes it the same AppOptionViewModel. Callers
 * chain create() and withViewModel() before showing the sheet. The APK path waits on the view
 * model's runWhenReady and shows the selector only if the activity is still alive.
 * requestInstallPermission keeps an action in pendingAction while the system unknown-sources
 * settings screen is open, and runs it on return if installs are then allowed.
 */
package com.qualenor.multispace.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.base.guestapp.AppOptionViewModel
import com.qualenor.multispace.R
import installer.InstallPermissions

class MethodSelectDialog : BottomSheetDialogFragment() {

    /**
     * May stay null. The batch and import dialogs are then opened with a null view model, and the
     * APK option does nothing.
     */
    private var viewModel: AppOptionViewModel? = null
    private var pendingAction: (() -> Unit)? = null

    /**
     * Declared as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. On API 26 and above, the pending action runs only
     * if install permission is now granted; below API 26 it always runs. In every case it is then
     * cleared, so it cannot fire twice.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (InstallPermissions.canRequestInstalls(requireContext().packageManager)) {
                    pendingAction?.invoke()
                }
            } else {
                pendingAction?.invoke()
            }
            pendingAction = null
        }

    companion object {
        const val TAG = "MethodSelectDialog"

        fun create(): MethodSelectDialog {
            return MethodSelectDialog()
        }
    }

    fun withViewModel(viewModel: AppOptionViewModel): MethodSelectDialog {
        this.viewModel = viewModel
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_method, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Touches outside the sheet do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.layout_apk).setOnClickListener {
            val activity = requireActivity()
            // The activity is captured at click time, so the later callback can check and use it
            // without calling requireActivity() after this sheet may have been dismissed.
            viewModel?.runWhenReady(activity) {
                showApkSelector(activity)
            }
        }
        view.findViewById<LinearLayout>(R.id.layout_marketing).setOnClickListener {
            val dialog = BatchCloneDialog.newInstance()
            dialog.viewModel = viewModel
            dialog.show(requireActivity().supportFragmentManager, "BatchCloneDialog")
            this.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.layout_import).setOnClickListener {
            val dialog = SelectApkDialog.newInstance()
            // This opens the same dialog as the APK option, but with mode 2 instead of mode 1.
            dialog.mode = 2
            dialog.viewModel = viewModel
            dialog.show(requireActivity().supportFragmentManager, "SelectApkDialog")
            this.dismiss()
        }
    }

    private fun showApkSelector(activity: FragmentActivity) {
        // The callback can arrive after the activity has started closing, so the selector is not
        // shown in that case.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = SelectApkDialog.newInstance()
        dialog.mode = 1
        dialog.viewModel = viewModel
        dialog.show(activity.supportFragmentManager, "SelectApkDialog")
        // This sheet may already be detached by the time the callback runs.
        // dismissAllowingStateLoss also tolerates running after state has been saved.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    fun requestInstallPermission(action: () -> Unit) {
        // Below API 26 there is no per-app unknown-sources grant, so the action runs immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            action.invoke()
            return
        }
        if (InstallPermissions.canRequestInstalls(requireContext().packageManager)) {
            action.invoke()
            return
        }
        // Only one pending action is kept, so a second call made before returning from settings
        // replaces the first.
        pendingAction = action
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            // The package: URI points the settings screen at this app's own entry.
            data = Uri.parse("package:${requireContext().packageName}")
        }
        settingsLauncher.launch(intent)
    }
}

/*
 * Shows a bottom sheet that lists apps for the user to pick, in one of two modes: a sectioned
 * vertical list with a side index for cloning, or a four-column grid for installing. onViewCreated
 * sets up the RecyclerView, side index bar and progress view, observes the view model's app list
 * and starts the load, and onAppsLoaded fills the adapter. A tap goes through onAppSelected, which
 * may first show a one-time confirmation dialog, and then startInstall. In install mode
 * startInstall hands the work to InstallAppManager and shows an overlay; otherwise it calls the
 * option view model, which reports back to onInstallResult. withMode must run before the view is
 * created, because the adapter and the layout manager read the mode only once.
 */
package com.solvizo.dialog

import android.app.Application
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelredex.base.utils.logDebug
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telsalor.appguard.remote.AGAppInstallerResult
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInfo
import com.qualenor.multispace.MultiSpaceApp
import com.qualenor.multispace.dialog.viewmodel.SelectApkViewModel
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.firebase.AppTaskType
import com.qualenor.multispace.utils.InstallAppManager
import com.qualenor.multispace.utils.OverlayUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.widget.SideIndexBar
import res.AppResources
import com.pelredex.base.utils.dp
import ext.fadeIn
import ext.fadeOut
import ext.hide
import app.space.trace.EventTracker
import dialog.adapter.SelectAdapter
import decoration.ItemDividerDecoration
import decoration.SectionHeaderDecoration

class SelectApkDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Besides the layout, the mode picks the title, the analytics flag and the success or
         * failure strings; any other value falls into the else branches, such as type 3 with
         * "app_download".
         */
        const val MODE_CLONE = 1
        const val MODE_INSTALL = 2
        fun create() = SelectApkDialog()
    }

    private val tag = "xmhhh select apk"
    private val appDataViewModel by viewModels<AppDataViewModel>()
    private val selectApkViewModel by viewModels<SelectApkViewModel>()
    /**
     * The progress view also acts as a busy flag: onAppSelected ignores taps while it is VISIBLE.
     * It is shown from onViewCreated until the apps load, and again while an install runs.
     */
    var progressView: LinearLayout? = null
    private var emptyView: View? = null
    private var optionViewModel: AppOptionViewModel? = null
    private var mode = MODE_CLONE
    /**
     * Holds the last section sent to the side bar, so the scroll listener calls setIndexSection
     * only when the first visible item's section changes.
     */
    private var currentSection = ""
    /**
     * Set once the user taps an app, so that onDismiss sends the "close" event only when the sheet
     * closes without a pick.
     */
    private var confirmed = false

    /**
     * Lazy, so the mode is read at its first use in onViewCreated: clone mode gets the list item
     * layout and any other mode the grid layout.
     */
    private val adapter: SelectAdapter by lazy {
        SelectAdapter(
            if (mode == MODE_CLONE)
                AppResources.Layout.itemSelectApkList
            else
                AppResources.Layout.itemSelectApkGrid,
            mode
        ) { item, itemView ->
            onAppSelected(item, itemView)
        }
    }

    /**
     * Builder-style setter that returns this so it can be chained after create().
     */
    fun withMode(mode: Int): SelectApkDialog {
        this.mode = mode
        return this
    }

    fun withOptionViewModel(optionViewModel: AppOptionViewModel?): SelectApkDialog {
        this.optionViewModel = optionViewModel
        return this
    }

    /**
     * The position is not used; the adapter scrolls by the section name alone.
     */
    private fun scrollToSection(section: String, position: Int) {

        adapter.scrollToSection(section)

    }

    /**
     * Always hides the progress view. A non-empty list fades out the empty view and, in clone
     * mode, adds the section header decoration at index 0 and the divider at index 1, then sets
     * the side bar to the first item's section. A null or empty list shows the empty view and
     * hides the side bar.
     */
    private fun onAppsLoaded(
        sideIndexBar: SideIndexBar?,
        recyclerView: RecyclerView,
        list: List<AppInfo>?
    ) {
        progressView?.visibility = View.GONE
        if (!list.isNullOrEmpty()) {
            emptyView?.fadeOut()
            if (mode == MODE_CLONE) {
                recyclerView.addItemDecoration(SectionHeaderDecoration(requireActivity(), list), 0)
                recyclerView.addItemDecoration(ItemDividerDecoration(requireActivity()), 1)
            }

            if (mode == MODE_CLONE && list.isNotEmpty()) {
                currentSection = list[0].section
                sideIndexBar!!.setIndexSection(currentSection)
            }
            adapter.setData(list)
        } else {
            emptyView?.fadeIn()
            sideIndexBar!!.hide()
        }
    }

    private fun onAppSelected(item: AppInfo, itemView: View) {
        if (progressView?.visibility == View.VISIBLE) return

        confirmed = true
        EventTracker.clickLocalOrSingleAddGapp(
            mode == MODE_CLONE,
            "gapp_confirm"
        )
        val activity = requireActivity()
        val application = MultiSpaceApp.application
        // The closure captures activity and application so the install can also run later, from
        // CommonDialog's confirm callback.
        val installAction = {
            startInstall(item, activity, itemView, application)
        }

        // The firstClone flag is cleared before the dialog is shown, so the explanation appears
        // once only. If the user never confirms it, this tap starts no install.
        val needShowDialog = SpaceMMKVUtils.firstClone
        if (needShowDialog) {
            SpaceMMKVUtils.firstClone = false
            val commDialog = CommonDialog()
            commDialog.setConfirmCallback(installAction)
            commDialog.setBtnVisible(true)
            commDialog.setTitle(getString(AppResources.String.firstCloneTitle))
            commDialog.setMessage(getString(AppResources.String.firstCloneMessage))
            commDialog.show(requireActivity().supportFragmentManager, "CommonDialog")
        } else {
            installAction()
        }
    }

    private fun startInstall(
        item: AppInfo,
        activity: FragmentActivity,
        itemView: View,
        application: Application
    ) {
        // Outside install mode the option view model does the install, so without one the method
        // shows the failure toast and returns before it sets any loading state.
        if (mode != MODE_INSTALL && optionViewModel == null) {
            val message =
                application.getString(if (mode == MODE_CLONE) AppResources.String.cloneFailed else AppResources.String.installFailed)
            ToastUtils2.show(application, message, ToastUtils2.ToastType.ERROR)
            return
        }
        selectApkViewModel.setLoading(true)
        progressView?.visibility = View.VISIBLE
        val taskType = if (mode == MODE_CLONE) AppTaskType.CLONE else AppTaskType.INSTALL
        AppEvents.logAddDapp(taskType, item.appNameStr)

        // Maps the mode to install codes: clone gives 2 and "install_local", install gives 1 and
        // "install_clone", and any other mode gives 3 and "app_download".
        var type: Int
        var fromType: String = ""
        when (mode) {
            MODE_CLONE -> {
                type = 2
                fromType = "install_local"
            }
            MODE_INSTALL -> {
                type = 1
                fromType = "install_clone"
            }
            else -> {
                type = 3
                fromType = "app_download"
            }
        }

        // In install mode the overlay is drawn on the sheet window's decor view, starting from the
        // tapped item, and its completion callback posts the dismissal. The overlay appears only
        // when both the container and a non-finishing AppCompatActivity are there, but installApp
        // runs in every case.
        if (mode == MODE_INSTALL) {
            val overlayContainer =
                (dialog as? BottomSheetDialog)?.window?.decorView as? android.view.ViewGroup
            val hostActivity = activity as? AppCompatActivity

            if (overlayContainer != null && hostActivity != null && !hostActivity.isFinishing) {
                OverlayUtils.showOverlay(
                    container = overlayContainer,
                    activity = hostActivity,
                    sourceView = itemView
                ) {
                    postDismiss()
                }
            }
            InstallAppManager.getInstance().installApp(
                optionViewModel,
                item.packageName,
                "",
                type,
                item.uri,
                fromType,
                application.getString(if (mode == MODE_CLONE) AppResources.String.cloneFailed else AppResources.String.installFailed),
                mode
            )
        } else {
            // The inline expression works out to 2 in clone mode here. The result callback goes to
            // onInstallResult, which hides the progress view and closes the sheet.
            optionViewModel?.installAppDefaultsWrapper(
                activity,
                item.packageName, "",
                if (mode == MODE_CLONE) 2 else if (mode == MODE_INSTALL) 1 else 3,
                item.uri,
                fromType
            ) { result, appData ->
                onInstallResult(result, appData)
            }
        }
    }
    /**
     * Posts onto the fragment's view so the dismissal runs after the current callback. It does
     * nothing if the view is already destroyed.
     */
    private fun postDismiss() {
        val target = view ?: return
        target.post {
            dismissSafely()
        }
    }

    /**
     * Skips a fragment that is no longer added, and allows dismissal even after the state has been
     * saved.
     */
    private fun dismissSafely() {
        if (!isAdded) return
        dismissAllowingStateLoss()
    }


    /**
     * A code of 0 counts as success; any other code shows the failure toast at once. After 1500
     * ms, success shows the success toast and closes the sheet, while failure hides the progress
     * view and closes it. The delay is posted on progressView, so nothing runs if that view is
     * null.
     */
    private fun onInstallResult(
        result: AGAppInstallerResult,
        bean: AppData?
    ) {
        logDebug(tag, "init: ${result.code}")
        val application = MultiSpaceApp.application
        if (result.code != 0) {
            val message =
                application.getString(if (mode == MODE_CLONE) AppResources.String.cloneFailed else AppResources.String.installFailed)
            ToastUtils2.show(application, message, ToastUtils2.ToastType.ERROR)
        } else {
            logDebug(tag, "init: ${bean}")
        }
        progressView?.postDelayed({
            if (result.code == 0) {
                showSuccessAndDismiss(application)
            } else {
                progressView?.visibility = View.GONE
                dismissSafely()
            }
        }, 1500)
    }

    /**
     * Chooses the clone or install success text by mode, then hides the progress view and closes
     * the sheet if the fragment is still added.
     */
    private fun showSuccessAndDismiss(application: Application) {
        val message = application.getString(
            if (mode == MODE_CLONE) {
                AppResources.String.cloneSuccess
            } else {
                AppResources.String.installSuccess
            }
        )
        ToastUtils2.show(application, message, ToastUtils2.ToastType.SUCCESS)
        progressView?.visibility = View.GONE
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppResources.Style.bottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layout.dialogSelectApk, container, false)
    }

    /**
     * Records "close" only if no app was tapped, then lets the fragment finish the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!confirmed) {
            EventTracker.clickLocalOrSingleAddGapp(
                mode == MODE_CLONE,
                "close"
            )
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog as? BottomSheetDialog
        // The Material bottom sheet container whose height and state are set below.
        val bottomSheet =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

        // Expand the sheet to 70% of the screen height
        if (bottomSheet != null) {
            // Uses the full display height, so a 2400 px screen gives a sheet of 1680 px. Setting
            // STATE_EXPANDED opens it at that height instead of the peek height.
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val desiredHeight = (screenHeight * 0.7).toInt()

            bottomSheet.layoutParams.height = desiredHeight

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.viewGappPopup()
        val recyclerView =
            view.findViewById<RecyclerView>(AppResources.Id.recyclerView)
        val sideIndexBar = view.findViewById<SideIndexBar>(
            AppResources.Id.sideIndexBar
        )
        val indexFloating =
            view.findViewById<TextView>(AppResources.Id.indexFloating)
        progressView =
            view.findViewById<LinearLayout>(AppResources.Id.progressLayout)
        val tvTitle = view.findViewById<TextView>(AppResources.Id.titleText)
        emptyView =
            view.findViewById<View>(AppResources.Id.emptyView)
        // GridLayoutManager extends LinearLayoutManager, so the scroll listener can call
        // findFirstVisibleItemPosition on either one.
        val manager = if (mode == MODE_CLONE) {
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        } else {
            GridLayoutManager(requireActivity(), 4)
        }
        recyclerView.layoutManager = manager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        adapter.layoutManager = manager
        // Narrows the side index bar to 16 dp in install mode.
        if (mode == MODE_INSTALL) {
            val params =
                sideIndexBar.layoutParams as ConstraintLayout.LayoutParams
            params.width = 16.dp()
            sideIndexBar.layoutParams = params
        }

        // A section picked on the side bar scrolls the list to that section.
        sideIndexBar.attach(indexFloating).setOnSectionChanged { section, position ->
            scrollToSection(section, position)
        }


        if (mode == MODE_CLONE) {
            sideIndexBar.fadeIn()
        } else {
            sideIndexBar.hide()
        }

        // Syncs the side bar highlight with scrolling, and only in clone mode.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (mode != MODE_CLONE) {
                    return
                }
                // Get the first visible item position in the list
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                // Make sure there are visible items
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    // Get the current section
                    val item = adapter.items[firstVisibleItemPosition]
                    val firstLetter = item.section

                    // Update sidebar highlight only if section is not empty and changes
                    if (firstLetter.isNotEmpty() && currentSection != item.section) {
                        currentSection = item.section
                        sideIndexBar.setIndexSection(currentSection)
                    }
                }
            }
        })

        // The observer is bound to the fragment's own lifecycle, and each list it receives goes to
        // onAppsLoaded.
        selectApkViewModel.appsLiveData.observe(this){ list ->
            onAppsLoaded(sideIndexBar, recyclerView, list)
        }
        // Stays visible until onAppsLoaded hides it.
        progressView?.visibility = View.VISIBLE
        if (mode == MODE_CLONE) {
            tvTitle.text = getString(AppResources.String.selectCloneTitle)
        } else {
            tvTitle.text = getString(AppResources.String.selectInstallTitle)
        }
        // The cast throws if the host activity is not an AppCompatActivity.
        selectApkViewModel.loadAppsWithPermission(mode, requireActivity() as AppCompatActivity, appDataViewModel)
    }
}

/*
 * Runs the home screen: a three-column grid of guest apps for the current space, a header with a
 * space switcher and a VIP/invite badge that can flip on a timer, a lock overlay, first-use
 * guides, and a pull-down file space. View-model output arrives in handleState, which swaps the
 * adapter list, records currentSpace and chooses between the lock overlay and the content.
 * Event-bus subscriptions made in initView funnel back into refreshAppList, whose result returns
 * as another SpaceState. Tapping an app runs a chain of closures (first-open notice, overlay
 * permission, app lock, move-to-space check) before launching, and most popups are queued through
 * the LaunchPopupCoordinator rather than shown directly.
 */
package com.qualenor.multispace.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.home.adapter.HomeAppAdapter
import biometric.BiometricHelper
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.clickWithDebounce
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solvizo.base.ad.AdManager
import com.solvizo.base.ad.onAdClose
import com.solvizo.base.ad.onAdLoadFailed
import com.solvizo.base.ad.onAdLoaded
import com.solvizo.base.ad.onAdShow
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOpenMicroRecovery
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppRegistry
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.base.guestapp.launchGuestApp
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.base.LoginHelper
import com.qualenor.multispace.bean.HomePopupData
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.CampaignPromoBottomSheet
import com.solvizo.dialog.CommonDialog
import com.solvizo.dialog.InviteRewardDialogFragment
import com.solvizo.dialog.InviteDialogFragment
import com.solvizo.dialog.MethodSelectDialog
import com.solvizo.dialog.MoveAppBottomSheet
import com.solvizo.dialog.SpaceEditorSheet
import com.solvizo.dialog.UpdateDialogFragment
import com.solvizo.dialog.PushRewardDialog
import com.solvizo.dialog.SignInDialogFragment
import com.qualenor.multispace.firebase.PushPayload
import com.qualenor.multispace.dialog.VerifyPasswordDialog
import com.qualenor.multispace.filemanager.FileSpaceView
import com.qualenor.multispace.invite.InviteActivity
import com.qualenor.multispace.invite.bean.InviteCodeResp
import com.qualenor.multispace.invite.bean.InviteRewardNoticeItem
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.lock.ScreenLockManager
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.solvizo.setting.RatingDialogFragment
import com.solvizo.setting.SettingActivity
import com.solvizo.setting.VipActivity
import com.solvizo.main.LaunchPopupCoordinator
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.utils.AppPrefs
import com.qualenor.multispace.utils.GridSpacingItemDecoration
import com.qualenor.multispace.utils.HomePopupRecorder
import com.qualenor.multispace.utils.LockStateSync
import com.qualenor.multispace.utils.SpaceColors
import com.qualenor.multispace.utils.SpaceIconUtils
import com.qualenor.multispace.utils.ToastUtils
import com.qualenor.multispace.widget.SideDockView
import core.ContextProvider
import databinding.ActivityMainBinding
import deeplink.DeepLinkRequest
import dragcallback.ItemDragCallback
import ext.formatDate
import ext.gone
import ext.orZero
import ext.showAppMenuPopup
import ext.showSpacePopup
import ext.visible
import core.AppGlobals
import helper.MoveToBackHelper
import listener.OnItemClickListener
import listener.OnItemDragListener
import app.space.trace.EventTracker
import state.ViewState
import viewext.setBackgroundDrawableRes
import viewext.setImageDrawableRes

/**
 * Serves MainViewContract through syncData, refreshAppList and dialogQueue, and receives
 * view-model output through handleState.
 */
class MainActivity : BaseMVVMActivity<ActivityMainBinding, MainViewModel>(), MainViewContract {

    companion object {
        /**
         * Multiplied by display density in both guide layout methods, so at density 3 the
         * highlight corners get a 72px radius.
         */
        private const val GUIDE_HIGHLIGHT_RADIUS_DP = 24f
        private const val ARROW_MARGIN_DP = 4f
        /**
         * Gap between the highlighted item's bottom edge and the drag guide connector, converted
         * with density and truncated to whole pixels.
         */
        private const val CONNECTOR_MARGIN_DP = 8f
        /** 单次流程：3000 -> 过渡 -> flip 动画 */
        private const val AUTO_FLIP_DELAY_MS = 3000L
        /**
         * The out and in animations share this duration and run together, then the 1000ms shake
         * follows, so after the 3000ms wait one flip cycle takes 1400ms.
         */
        private const val FLIP_DURATION_MS = 400L
        private const val SHAKE_DURATION_MS = 1000L
        /**
         * Vertical travel of the flip, converted by dpToPx; at density 2.75 the badges slide 22px.
         */
        private const val FLIP_OFFSET_DP = 8
        /**
         * Window in which a second back press exits; the reset task posted with this delay ends
         * it.
         */
        private const val BACK_PRESS_INTERVAL_MS = 2000L
    }


    override fun createBinding() = ActivityMainBinding.inflate(layoutInflater, null, false)
    override fun viewModelClass() = MainViewModel::class.java

    /**
     * Every popup queued in this class goes through this one coordinator, which is bound to
     * supportFragmentManager.
     */
    override fun dialogQueue(): LaunchPopupCoordinator {
        return router
    }

    /**
     * Created on first access through dialogQueue, so it is built with the fragment manager of
     * this activity instance.
     */
    private val router by lazy { LaunchPopupCoordinator(supportFragmentManager) }
    /**
     * Counts consecutive fingerprint failures; startFingerprintUnlock zeroes it and
     * onFingerprintFailed switches to the password dialog when it reaches 3.
     */
    var tapCount = 0
    private val appDataViewModel: AppDataViewModel by viewModels()
    private val appOptionViewModel: AppOptionViewModel by viewModels()
    /**
     * Set only by updateMenuState, and true while the space popup is open; in that state ivSetting
     * and ivSpaceEdit open space editors instead of their normal actions.
     */
    private var inEditMode = false
    /**
     * Buffer that receives the adapter's order after a drag ends; it is cleared and refilled
     * before each save.
     */
    val selectedApps = mutableListOf<IAppInfoBean>()
    /**
     * True between a first back press and either the second press, the 2000ms reset, a pause, or
     * any scroll of the slide layout.
     */
    private var backPressPending = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Removed in resetBackPress, so a reset left over from an earlier press cannot clear a pending
     * press that started later.
     */
    private val backPressResetTask = Runnable { backPressPending = false }
    /**
     * Order matters: the slide layout gets the press first, then a pending press exits, otherwise
     * the press only arms the exit. Presses at 0ms and 1500ms send the task back; presses at 0ms
     * and 2500ms show the toast twice.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When the slide layout consumes the press, the pending exit is also cleared, so the
            // next press starts a fresh two-press count.
            if (binding.slideLayout.handleBackPressed()) {
                resetBackPress()
                return
            }
            if (backPressPending) {
                resetBackPress()
                // Sends the whole task to the background instead of finishing the activity, so the
                // home screen keeps its state.
                moveTaskToBack(true)
                return
            }
            backPressPending = true
            ToastUtils.show(this@MainActivity, getString(R.string.press_again_to_exit), ToastUtils.Type.NORMAL)
            mainHandler.postDelayed(backPressResetTask, BACK_PRESS_INTERVAL_MS)
        }
    }

    /**
     * Filled by InviteCodeState; showInviteShareDialog falls back to empty strings while it is
     * null, and the reward dialog's primary button fetches it first in that case.
     */
    private var inviteCode: InviteCodeResp? = null

    override fun syncData() {
        viewModel?.refresh()
    }

    /**
     * The single reload path used by the install, uninstall and space events; the loaded list
     * comes back through handleState as a SpaceState.
     */
    override fun refreshAppList() {
        viewModel?.loadApps(this, appDataViewModel)
    }

    /**
     * Carries only the badge flip timer; scheduleAutoHide and setAutoFlipActive clear all of its
     * callbacks, which drops any pending flip.
     */
    private val guideHandler = Handler(Looper.getMainLooper())

    /**
     * The last space delivered by SpaceState; handleState compares its id with the incoming one to
     * tell a reload of the same space from a switch.
     */
    private var currentSpace: SpaceItem? = null
    /**
     * True while the invite icon is the visible badge; it changes only when a flip animation
     * completes or through resetHeaderState.
     */
    private var secondaryShown = false
    var headerPopup: PopupWindow? = null
    var appMenuPopup: PopupWindow? = null
    /**
     * Held so that setAutoFlipActive(false) can cancel a flip that is in progress.
     */
    private var runningAnimator: AnimatorSet? = null

    private var appListAdapter: HomeAppAdapter? = null
    private var pendingRefresh = false
    /**
     * Set in onStop and consumed in onResume, so ResumeChecker runs only when the activity returns
     * from being stopped, not after a pause alone.
     */
    private var wasStopped = false
    /**
     * Read by the slide layout's intercept check so a drag in the grid is not taken over by the
     * pull-down.
     */
    private var isDragging = false
    /**
     * Round-trips through the bundle under KEY_DATA across activity recreation.
     */
    private var savedData: String? = null
    /**
     * Assigned at the start of initView; fileListLiveData, refreshFileSpace and the slide layout
     * intercept check all read it and throw if used before then.
     */
    private lateinit var fileSpaceView: FileSpaceView
    /**
     * Guards the flip cycle: schedFlip and the animation end listener both stop when it is false.
     */
    private var autoFlipActive = false

    /** The app folders the file space lists, for the document page's app tab. */
    val fileListLiveData get() = fileSpaceView.mModel.appFileData

    /** Rescans the file space; [onDone] runs once the new data is out. */
    fun refreshFileSpace(onDone: () -> Unit) = fileSpaceView.mModel.reloadAppFiles(onDone)

    /** The floating widget's quick return: the home screen as it opens, pull-down closed. */
    fun openMainScreen() = binding.slideLayout.close()

    override fun initView(savedInstanceState: Bundle?) {
        // Built in code and added to flFileSpace before anything else in initView can read
        // fileSpaceView.
        val spaceView = FileSpaceView(this)
        binding.flFileSpace.addView(spaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fileSpaceView = spaceView

        // Runs before the list loads; it decides from the stored current space, not from
        // currentSpace, which is still null here.
        showSpaceAd()

        // 遍历全局缓存更新
        for (mData in AppPrefs.getSpaceList()) {
            // Drops records whose app GuestAppRegistry no longer finds, then writes every space
            // back, including spaces where nothing was removed.
            mData.appList.removeAll { isRecordUninstalled(it) }
            AppPrefs.saveSpace(mData)
        }
        // Handles the launching intent's data; onNewIntent repeats this for intents delivered
        // while the activity already exists.
        viewModel?.handleDeepLink(DeepLinkRequest(intent.data), this, appOptionViewModel)
        showPushReward(intent)
        // 恢复数据
        if (savedInstanceState != null) {
            savedData = savedInstanceState.getString("KEY_DATA")
            Log.d("Tag", "Activity A 重建了，数据已恢复: $savedData")
        } else {
            ScreenLockManager.getInstance().scheduleLockCheck()
        }
        useDefaultBack = false
        AppOpenMicroRecovery.start()

        // At density 3 the 12dp gap is 36px between and around the three columns.
        val itemSpacing = dpToPx(12)
        binding.rvApps.layoutManager = GridLayoutManager(this, 3)
        binding.rvApps.addItemDecoration(GridSpacingItemDecoration(3, itemSpacing, true))
        val adapter = HomeAppAdapter(ArrayList())
        adapter.onItemClickListener = OnItemClickListener { clickedAdapter, view, position ->
            val itemContent = view.findViewById<ConstraintLayout>(R.id.cl_app_item)
            // If cl_app_item is not found, itemContent?.alpha is null, which is not 1.0f, so such
            // an item also opens VipActivity.
            val item = clickedAdapter.data[position]
            // 条目半透明表示需要会员
            if (itemContent?.alpha != 1.0f) {
                VipActivity.start(this)
                return@OnItemClickListener
            }
            // Entries that are not IAppInfoBean are ignored entirely.
            if (item !is IAppInfoBean) return@OnItemClickListener

            // The final step of the chain: first-open notice, then overlay permission, then lock
            // check, then move check, then this launch.
            val launchApp: () -> Unit = {
                launchGuestApp(item, appOptionViewModel, this, clickedAdapter, position)
            }
            // 把应用移到目标空间后再启动
            val moveToSpace: (SpaceItem) -> Unit = moveToSpace@{ targetSpace ->
                val space = currentSpace ?: return@moveToSpace
                // Choosing the space the app is already in does nothing, and the app is not
                // launched.
                if (targetSpace.id == space.id) return@moveToSpace
                // The record is matched on userId and package name; without a match nothing moves
                // and nothing launches.
                val record = space.appList.firstOrNull {
                    it.userId == item.appUserId && it.packageName == item.appPackageName
                } ?: return@moveToSpace
                // The record moves in memory first, then both spaces are saved, and
                // spaceAppsChanged makes this activity reload the grid.
                space.appList.remove(record)
                targetSpace.appList.add(record)
                AppPrefs.saveSpace(space)
                AppPrefs.saveSpace(targetSpace)
                MainEventBus.spaceAppsChanged.send(true)
                launchApp()
            }
            // Non-VIP users outside space id 1 must confirm and pick a space before launch; a null
            // current space id becomes 0 through orZero, so it also takes this path.
            val checkMove: () -> Unit = {
                if (!AppPrefs.isVip(AppPrefs.getRightsInfo()) && currentSpace?.id.orZero() != 1) {
                    val dialog = CommonDialog()
                    dialog.title = getString(R.string.move_app_title)
                    dialog.content = getString(R.string.move_app_content)
                    dialog.desc = getString(R.string.move_app_confirm)
                    dialog.callBack = {
                        val sheet = MoveAppBottomSheet()
                        sheet.setOnSpaceSelectedListener { space -> moveToSpace(space) }
                        sheet.show(supportFragmentManager, "MoveAppBottomSheet")
                    }
                    dialog.show(supportFragmentManager, "CommonDialog")
                } else {
                    launchApp()
                }
            }
            // A password is asked only when the global app lock is on and this item is locked; the
            // launch is tracked only on the path without verification.
            val checkLock: () -> Unit = {
                if (AppGlobals.appLockEnabled && item.appIsLock) {
                    val dialog = VerifyPasswordDialog()
                    dialog.title = getString(R.string.verify_password_title)
                    dialog.setOnVerified(checkMove)
                    dialog.show(supportFragmentManager, "VerifyPasswordDialog")
                } else {
                    EventTracker.trackAppLaunch(item.appNameStr)
                    checkMove()
                }
            }
            // 检查权限是否开启
            val checkOverlay: () -> Unit = {
                if (!Settings.canDrawOverlays(ContextProvider.get(AppGlobals.getApplication()).context)) {
                    // Opening the permission page ends this tap; checkLock is not called
                    // afterwards, so the app must be tapped again once the permission is granted.
                    requestOverlayPermission()
                } else {
                    checkLock()
                }
            }
            // The first-open flag is cleared before the notice is shown, so dismissing the notice
            // without confirming does not bring it back on the next tap.
            if (AppPrefs.isFirstOpenApp()) {
                AppPrefs.setFirstOpenApp(false)
                // The rating timer is started only once, from the first app tap; refreshHomeState
                // later compares the stored show time against the clock.
                if (!AppPrefs.isScoreTimingStarted()) {
                    AppPrefs.setScoreTimingStarted(true)
                    AppPrefs.setScoreStartTime(System.currentTimeMillis())
                }
                val dialog = CommonDialog()
                dialog.callBack = checkOverlay
                dialog.title = getString(R.string.dialog_tip_title)
                dialog.content = getString(R.string.overlay_permission_tip)
                dialog.show(supportFragmentManager, "CommonDialog")
            } else {
                checkLock()
            }
        }
        adapter.onItemDragListener = object : OnItemDragListener {
            override fun onDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // The item's scale returns to normal first, then the adapter's current order is
                // copied into selectedApps and saved for currentSpace.
                isDragging = false
                viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100)
                val list = appListAdapter?.data ?: return
                selectedApps.clear()
                selectedApps.addAll(list)
                viewModel?.saveAppOrder(selectedApps, currentSpace)
            }

            override fun onDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                val popup = appMenuPopup
                // Any movement during a drag closes the app menu that onDragStart opened, so only
                // a press without movement leaves the menu showing.
                if (popup != null && popup.isShowing) popup.dismiss()
            }

            override fun onDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                isDragging = true
                // The item grows to 110% while held, and the app menu opens anchored to it.
                viewHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100)
                val anchor = viewHolder.itemView
                val item = appListAdapter?.data?.get(pos) as IAppInfoBean?
                appMenuPopup = this@MainActivity.showAppMenuPopup(this@MainActivity, anchor, appOptionViewModel, appDataViewModel, item, pos)
            }
        }
        appListAdapter = adapter
        // The touch helper is attached to the grid and also handed to the adapter, which uses it
        // to start drags.
        val callback = ItemDragCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.rvApps)
        appListAdapter?.enableDrag(touchHelper)
        binding.rvApps.adapter = appListAdapter
        binding.ivAddApp.setOnClickListener {
            // Same rule as the move check: outside space id 1, adding apps needs VIP, and a null
            // space id counts as not 1.
            val needCheckEditMode = currentSpace?.id.orZero() != 1 && !AppPrefs.isVip(AppPrefs.getRightsInfo())
            if (needCheckEditMode) {
                ToastUtils.show(this@MainActivity, getString(R.string.add_app_vip_tip), ToastUtils.Type.NORMAL)
                return@setOnClickListener
            }
            val dialog = MethodSelectDialog()
            dialog.setViewModel(appOptionViewModel)
            dialog.show(supportFragmentManager, "MethodSelectDialog")
        }
        binding.ivSetting.clickWithDebounce {
            // In edit mode a VIP user gets SpaceEditorSheet without a space set on it; either
            // branch also closes the space popup.
            if (inEditMode) {
                if (AppPrefs.isVip(AppPrefs.getRightsInfo())) {
                    EventTracker.trackSpaceEditClick()
                    SpaceEditorSheet().show(supportFragmentManager, "SpaceEditorSheet")
                } else {
                    VipActivity.start(this)
                }
                headerPopup?.dismiss()
            } else {
                SettingActivity.start(this)
            }
        }
        binding.llSpaceTitle.setOnClickListener {
            toggleSpacePopup()
        }
        binding.viewMask.setOnClickListener {
            headerPopup?.dismiss()
        }
        binding.ivSpaceEdit.setOnClickListener {
            // In edit mode the editor opens for currentSpace unless the stored current space has
            // id 0; the space popup is closed either way.
            if (inEditMode) {
                val space = currentSpace
                if (space != null) {
                    val current = AppPrefs.getCurrentSpace()
                    if (current == null || current.id != 0) {
                        val sheet = SpaceEditorSheet()
                        sheet.setSpaceItem(space)
                        sheet.show(supportFragmentManager, "SpaceEditorSheet")
                    }
                }
                headerPopup?.dismiss()
            } else {
                toggleSpacePopup()
            }
        }
        binding.llLock.setOnClickListener {
            // Fingerprint unlock falls back to the password dialog when biometrics are unavailable
            // or fail three times.
            if (AppPrefs.isFingerprintEnabled()) startFingerprintUnlock()
            else showPasswordDialog()
        }
        binding.flVip.setOnClickListener {
            // The choice follows whichever badge is more opaque at the moment of the tap;
            // mid-flip, an invite alpha of 0.6 against a VIP alpha of 0.4 opens the invite page,
            // or login when no user is stored.
            if (binding.ivInvite.alpha > binding.ivVip.alpha) {
                if (AppPrefs.getUserInfo() != null) startActivity(Intent(this, InviteActivity::class.java))
                else LoginHelper.showLogin(true)
            } else {
                VipActivity.start(this)
            }
        }
        // 注册事件
        AppOpenMicroRecovery.installEvent.subscribe(lifecycle) { record: AppInstallRecord ->
            viewModel?.prepareRecord(record)
            // Each record is prepared before it is added, both for single installs and for
            // batches.
            viewModel?.addInstalledApp(this, appDataViewModel, record)
        }
        // A null batch skips the preparation step and is still passed on to addInstalledApps.
        AppOpenMicroRecovery.installListEvent.subscribe(lifecycle) { list: List<AppInstallRecord>? ->
            list?.forEach { record -> viewModel?.prepareRecord(record) }
            viewModel?.addInstalledApps(this, appDataViewModel, list)
        }
        AppOpenMicroRecovery.updateEvent.subscribe(lifecycle) {
            refreshAppList()
        }
        // The record is removed first, then the list reloads, so the reload no longer shows it.
        AppOpenMicroRecovery.uninstallEvent.subscribe(lifecycle) { record: AppInstallRecord ->
            viewModel?.removeRecord(record)
            refreshAppList()
        }
        // The home state is refreshed only while the lock overlay is hidden, so a change in
        // another space cannot clear the lock screen.
        MainEventBus.spaceAppsChanged.subscribe(lifecycle) {
            refreshAppList()
            if (!binding.llLock.isVisible) refreshHomeState()
        }
        // A space changed elsewhere (its editor, its lock) is posted here; reloading shows its name.
        MainLiveDataHolder.adShownState.addObserver(lifecycle) { refreshAppList() }
        // Only the changed cell is rebound, at the position carried by the event.
        MainEventBus.appItemChanged.subscribe(lifecycle) { position: Int ->
            appListAdapter?.notifyItemChanged(position)
        }
        MainEventBus.appListChanged.subscribe(lifecycle) {
            appListAdapter?.notifyDataSetChanged()
        }
        // Events that leave the lock disabled are ignored here.
        MainEventBus.lockStateChanged.subscribe(lifecycle) {
            if (AppPrefs.isLockEnabled()) {
                ScreenLockManager.getInstance().scheduleLockCheck()
                refreshHomeState()
            }
        }

        viewModel?.checkUpdate(this)
        viewModel?.loadConfig()
        MoveToBackHelper(this, { moveTaskToBack(true) }, { moveTaskToBack(true) })
        // Returning false removes the idle handler, so onIdle runs once, at the first idle moment
        // of the main queue.
        Looper.myQueue().addIdleHandler {
            viewModel?.onIdle()
            false
        }
        viewModel?.checkLogin()
        viewModel?.requestHomeData(this)

        // The five lambdas are: whether a pull may start, the start and end of loading, whether
        // intercepting is blocked, and the scroll progress that scales the content.
        binding.slideLayout.setup(
            {
                // 锁屏、遮罩、弹窗都不可见且列表在顶部时才允许下拉
                !binding.llLock.isVisible &&
                        !binding.viewMask.isVisible &&
                        headerPopup?.isShowing != true &&
                        appMenuPopup?.isShowing != true &&
                        binding.rvApps.computeVerticalScrollOffset() == 0
            },
            { viewModel?.setLoading(true) },
            { viewModel?.setLoading(false) },
            {
                // 拖拽中、侧边栏展开或文件空间已滚动时禁止拦截
                isDragging ||
                        findSideDockView()?.isExpanded == true ||
                        fileSpaceView.isAppListScrolled()
            },
            { progress -> applyScrollProgress(progress) }
        )

        // Bound to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        binding.ivSearch.clickWithDebounce {
            // Opening the pull-down cancels any pending exit before the search view appears.
            resetBackPress()
            binding.slideLayout.open()
        }

        // The badge stays fixed on VIP until an ActivityConfigState with activity_switch 1 turns
        // flipping on.
        setAutoFlipActive(false)
        refreshAppList()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks the popup queue and requests home data again, so state that
        // changed while away is reflected.
        dialogQueue().refresh()
        viewModel?.requestHomeData(this)
        viewModel?.showSignInDialogOnce()
        showPrivacyDialog()
        // ResumeChecker runs only after the activity was stopped, then the flag is cleared for the
        // next cycle.
        if (wasStopped) {
            wasStopped = false
            ResumeChecker.check(this)
        }
    }

    override fun onPause() {
        super.onPause()
        resetBackPress()
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    override fun onDestroy() {
        // Flip timers and the back-press reset are removed before super.onDestroy so no posted
        // runnable touches the views afterwards.
        setAutoFlipActive(false)
        mainHandler.removeCallbacks(backPressResetTask)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel?.handleDeepLink(DeepLinkRequest(intent.data), this, appOptionViewModel)
        showPushReward(intent)
    }

    /** A tapped push that carries a task reward (handed on by the splash) opens its claim popup. */
    private fun showPushReward(intent: Intent?) {
        // A missing payload or task id means nothing is shown.
        val payload = PushPayload.parseFrom(intent) ?: return
        val taskId = payload.parseTaskId() ?: return
        // The task id is appended to the tag so rewards for different tasks get different tags.
        val tag = PushRewardDialog.PUSH_REWARD_DIALOG_TAG + taskId
        dialogQueue().enqueue(3, tag) {
            // A reward value that is not a number is passed on as 0.
            PushRewardDialog.newInstance(payload.rewardValue.toIntOrNull() ?: 0, taskId).show(supportFragmentManager, tag)
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 将数据存入 Bundle，传递给重建的新 Activity
        outState.putString("KEY_DATA", savedData)
        Log.d("Tag", "Activity A 即将销毁，数据已保存")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The slide layout sees every touch first; returning true consumes the event before any
        // child view gets it.
        if (binding.slideLayout.interceptTouch(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun handleState(state: ViewState) {
        when (state) {
            is MainViewModel.SpaceState -> {
                // 设置当前空间信息
                val space = state.space
                // Space id 0 shows imageFile instead of imageView; for a null space, id is null,
                // so imageView shows and imageFile hides.
                binding.tvSpaceName.text = space?.name
                binding.imageView.setImageResource(SpaceIconUtils.getIconRes(space?.iconResPosition))
                binding.imageView.isVisible = space?.id != 0
                binding.imageFile.isVisible = space?.id == 0
                binding.imageFile.setImageDrawableRes(SpaceIconUtils.getIconRes(space?.iconResPosition))
                updateSpaceIcon(space)

                // Computed before currentSpace is replaced; two null spaces count as the same.
                val sameSpace = currentSpace?.id == space?.id
                appListAdapter?.setList(state.apps)
                currentSpace = space

                // 设置锁定页面
                val password = AppPrefs.getLockPassword()
                // The lock overlay appears only on a switch to a locked space while a password is
                // set, so reloading the space that was just unlocked does not lock it again.
                if (!password.isNullOrEmpty() && space != null && space.isLock && !sameSpace) {
                    showAppList()
                    showLockScreen()
                } else {
                    // For the same locked or null space, only the background is repainted, leaving
                    // the overlay as it was; otherwise refreshHomeState hides the overlay.
                    if (sameSpace && (space == null || space.isLock)) {
                        applySpaceBackground(currentSpace)
                    } else {
                        refreshHomeState()
                    }
                    updateAppListVisibility()
                }

                // Guides are considered after the new list is set; updateGuides itself returns
                // early while the lock overlay or a guide is showing.
                updateGuides(state.apps)
            }

            is MainViewModel.ActivityConfigState -> setAutoFlipActive(state.config.activity_switch == 1)

            is MainViewModel.UpdateState -> dialogQueue().enqueue(
                1,
                "UpdateDialogFragment",
                state.info.is_force() == 1
            ) {
                // The third argument passed just above is true only when is_force() returns 1.
                UpdateDialogFragment.newInstance(state.info).show(supportFragmentManager, "UpdateDialogFragment")
                true
            }

            is MainViewModel.InviteRewardState -> dialogQueue().enqueue(4, "InviteRewardDialogFragment") {
                // The dialog helper's boolean goes back to the coordinator, and it is false for an
                // empty reward list.
                showInviteRewardDialog(state.items)
            }

            is MainViewModel.HomePopupState -> showPromoImage(state.data)

            is MainViewModel.SignInPopupState -> dialogQueue().enqueue(2, "SignInDialogFragment") {
                SignInDialogFragment.newInstance(state.status).show(supportFragmentManager, "SignInDialogFragment")
                true
            }

            is InviteViewModel.InviteCodeState -> {
                // Each new code is stored for later reward dialogs, and the share dialog opens
                // right away.
                inviteCode = state.inviteCodeResp
                showInviteShareDialog()
            }

            is BaseLoginViewModel.LoginSuccessEvent -> Unit
        }
    }


    /**
     * Clears the lock overlay, then queues the rating dialog when timing has started and the
     * stored show time is set (not -1) and already past.
     */
    fun refreshHomeState() {
        applySpaceBackground(currentSpace)
        binding.contentView.visible()
        binding.llLock.gone()
        if (!AppPrefs.isScoreTimingStarted()) return
        val scoreTime = AppPrefs.getScoreShowTime()
        if (scoreTime != -1L && System.currentTimeMillis() > scoreTime) {
            dialogQueue().enqueue(5, "ScoreDialogFragment") {
                RatingDialogFragment().show(supportFragmentManager, "ScoreDialogFragment")
                true
            }
        }
    }

    /**
     * 重置头部右侧图标：showSecondary 为 true 时显示邀请图标，否则显示会员图标
     */
    fun resetHeaderState(showSecondary: Boolean) {
        // Resets alpha, offset and rotation on both badges, so a flip cut off midway leaves no
        // leftover transform.
        secondaryShown = showSecondary
        if (showSecondary) {
            binding.ivVip.alpha = 0f
            binding.ivVip.translationY = 0f
            binding.ivVip.rotation = 0f
            binding.ivVip.visibility = View.GONE
            binding.ivInvite.alpha = 1f
            binding.ivInvite.translationY = 0f
            binding.ivInvite.rotation = 0f
            binding.ivInvite.visibility = View.VISIBLE
        } else {
            binding.ivVip.alpha = 1f
            binding.ivVip.translationY = 0f
            binding.ivVip.rotation = 0f
            binding.ivVip.visibility = View.VISIBLE
            binding.ivInvite.alpha = 0f
            binding.ivInvite.translationY = 0f
            binding.ivInvite.rotation = 0f
            binding.ivInvite.visibility = View.GONE
        }
    }

    fun setAutoFlipActive(active: Boolean) {
        if (active) {
            // A repeated activation returns early, so the pending 3000ms timer is not restarted.
            if (autoFlipActive) return
            autoFlipActive = true
            resetHeaderState(false)
            // 开启：等待一段时间后开始翻转动画
            scheduleAutoHide(AUTO_FLIP_DELAY_MS)
        } else {
            // The flag is cleared before cancel, so the animation end listener that fires on
            // cancel returns without flipping the state.
            autoFlipActive = false
            guideHandler.removeCallbacksAndMessages(null)
            runningAnimator?.cancel()
            runningAnimator = null
            resetHeaderState(false)
        }
    }

    fun showMask(show: Boolean) {
        if (show) {
            binding.viewMask.visibility = View.VISIBLE
            binding.viewMask.animate().alpha(1.0f).setDuration(300L).start()
        } else {
            // The mask stays visible while it fades and becomes GONE only when the 300ms fade
            // ends.
            binding.viewMask.animate().alpha(0.0f).setDuration(300L)
                .withEndAction { binding.viewMask.visibility = View.GONE }
                .start()
        }
    }

    fun applyHeaderColor() {
        binding.root.setBackgroundDrawableRes(R.drawable.bg_main_popup)
    }

    fun showLockScreen() {
        // The lock background replaces the space background; refreshHomeState restores it on
        // unlock.
        binding.root.setBackgroundDrawableRes(R.drawable.bg_main_lock)
        binding.llLock.visible()
        binding.contentView.gone()
    }

    fun showSpaceAd() {
        // 0和1免广告
        val spaceId = AppPrefs.getCurrentSpace()?.id
        // Spaces 0 and 1 never show this ad; a null id is neither, so the ad is shown when no
        // space is stored.
        if (spaceId != 1 && spaceId != 0) {
            viewModel?.setLoading(true)
            AdManager.showAd(this, "SHOW_AD_FROM_SPACE") { adKey ->
                adKey.onAdClose { viewModel?.setLoading(false) }
                adKey.onAdShow { EventTracker.trackAdShow() }
                adKey.onAdLoaded { EventTracker.trackAdLoad(true) }
                adKey.onAdLoadFailed { EventTracker.trackAdLoad(false) }
            }
        }
    }


    // ========== 分享码弹窗 ==========
    fun showInviteShareDialog() {
        // Missing user name or invite code are sent as empty strings.
        InviteDialogFragment.newInstance(
            AppPrefs.getUserInfo()?.nickname ?: "",
            inviteCode?.invite_url ?: "",
            inviteCode?.invite_code ?: ""
        ).show(supportFragmentManager, "InviteShareDialogFragment")
    }

    // ========== 邀请奖励列表弹窗 ==========
    fun showInviteRewardDialog(list: List<InviteRewardNoticeItem>): Boolean {
        // An empty list shows nothing and returns false.
        if (list.isEmpty()) return false
        // Null vip_days count as 0; entries of 7 and null give " VIP +7" followed by the days
        // string.
        val totalDays = list.sumOf { it.vip_days ?: 0 }
        val value = "${" VIP +$totalDays"}${getString(R.string.days)}"
        val expireAt = AppPrefs.getRightsInfo()?.current_expire_at ?: 0L
        // The expiry is multiplied by 1000 before formatting, so it is read as seconds; 0 or a
        // missing value leaves the time empty.
        val time = if (expireAt > 0L) (expireAt * 1000L).formatDate() else ""

        val dialog = InviteRewardDialogFragment.newInstance(value, time, list)
        dialog.setOnPrimaryClickListener {
            if (inviteCode == null) {
                // The fetch ends in an InviteCodeState, which stores the code and opens the share
                // dialog.
                viewModel?.fetchInviteCode()
            } else {
                showInviteShareDialog()
            }
        }
        dialog.show(supportFragmentManager, "InviteRewardDialogFragment")
        return true
    }

    fun showPromoImage(data: HomePopupData) {
        // Night mode prefers image_dark, falling back to image_light; in night mode with only
        // image_light set, the light image is used.
        val imageUrl = (if (GlobalViewModel.isNightMode(this)) data.image_dark else data.image_light)
            ?: data.image_light
            ?: data.image_dark
        // A popup without any image URL is queued at once, without preloading.
        if (imageUrl.isNullOrBlank()) {
            showPromoSheet(data)
            return
        }
        // The image is only preloaded; the sheet is queued once it is ready, and when loading
        // fails nothing is shown.
        Glide.with(this)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    showPromoSheet(data)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .preload()
    }

    fun showPromoSheet(data: HomePopupData) {
        // Each time the sheet is actually shown, HomePopupRecorder records it.
        dialogQueue().enqueue(6, "CampaignPromoBottomSheet", false, true) {
            CampaignPromoBottomSheet.newInstance(data).show(supportFragmentManager, "CampaignPromoBottomSheet")
            HomePopupRecorder.recordShown(data)
            true
        }
    }

    fun showPrivacyDialog() {
        // The notice appears only while the lock is on and still needs showing; confirming it
        // turns the lock off and syncs that state.
        if (!AppPrefs.isLockEnabled() || !AppPrefs.needShowLockNotice()) return
        val dialog = CommonDialog()
        dialog.title = getString(R.string.dialog_tip_title)
        dialog.content = getString(R.string.lock_notice_content)
        // Without a cancel button, the confirm callback is the only action the dialog offers.
        dialog.hideCancel = true
        dialog.callBack = {
            AppPrefs.setNeedShowLockNotice(false)
            AppPrefs.setLockEnabled(false)
            LockStateSync.update(this, AppPrefs.isLockEnabled())
        }
        dialog.show(supportFragmentManager, "CommonDialog")
    }

    fun showPasswordDialog() {
        val dialog = VerifyPasswordDialog()
        dialog.title = getString(R.string.unlock_space_title)
        dialog.callBack = {
            refreshHomeState()
            updateAppListVisibility()
        }
        // Unlocking restores the home state and the grid or the empty view.
        dialog.show(supportFragmentManager, "")
    }

    fun showDragGuide() {
        binding.groupMainDragGuide.visible()
        // The guide is marked as shown as soon as it appears, not when it is confirmed.
        AppPrefs.setDragGuideShown(true)
        binding.tvMainDragGuideConfirm.setOnClickListener { hideDragGuide() }
        // An empty click listener makes the guide view clickable, so taps on it do not reach the
        // grid below.
        binding.dragGuideView.setOnClickListener { }
        // Layout is posted because the second item may not be laid out yet.
        scheduleDragGuideLayout()
    }

    fun hideDragGuide() {
        binding.groupMainDragGuide.gone()
        binding.dragGuideView.clearHighlight()
    }

    fun showMainGuide(appName: String) {
        binding.tvMainGuideContent.text = buildGuideText(appName)
        binding.groupMainGuide.visible()
        // Marked as shown immediately, like the drag guide, so it appears only once.
        AppPrefs.setFirstAppGuideShown(true)
        binding.tvMainGuideConfirm.setOnClickListener { hideMainGuide() }
        binding.dragGuideView.setOnClickListener { }
        scheduleMainGuideLayout()
    }

    fun hideMainGuide() {
        binding.groupMainGuide.gone()
        binding.dragGuideView.clearHighlight()
    }

    /**
     * Builds three lines (title with the app name, step one, step two), with each step's highlight
     * phrase in color and bold.
     */
    fun buildGuideText(appName: String): CharSequence {
        val prefix = getString(R.string.guide_first_app_title, appName)
        val link = getString(R.string.guide_first_app_step1)
        val linkHl = getString(R.string.guide_first_app_step1_highlight)
        val suffix = getString(R.string.guide_first_app_step2)
        val suffixHl = getString(R.string.guide_first_app_step2_highlight)
        val highlightColor = ContextCompat.getColor(this, R.color.guide_highlight)

        return SpannableStringBuilder().apply {
            append(prefix).append('\n')
            // Each step's start offset is taken before it is appended, so its highlight can be
            // placed relative to it.
            val p1 = length; append(link); applySpanHighlight(this, linkHl, p1, link, highlightColor)
            append('\n')
            val p2 = length; append(suffix); applySpanHighlight(this, suffixHl, p2, suffix, highlightColor)
        }
    }

    /**
     * Empty targets, or targets not found in the anchor text, are skipped; with anchorStart 20 and
     * target "+" at offset 4 of "Tap + to add", the spans cover 24 to 25.
     */
    fun applySpanHighlight(
        builder: SpannableStringBuilder,
        target: String,
        anchorStart: Int,
        anchorString: String,
        color: Int
    ) {
        if (target.isEmpty()) return
        val offset = anchorString.indexOf(target)
        if (offset < 0) return
        val start = anchorStart + offset
        val end = start + target.length
        builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun updateAppListVisibility() {
        val list = appListAdapter?.data
        // A non-empty adapter shows the grid; a null or empty one falls through to the empty
        // state.
        if (list != null && list.isNotEmpty()) {
            showAppList()
            return
        }
        updateEmptyState()
    }

    fun showAppList() {
        binding.group.gone()
        binding.rvApps.visible()
    }

    fun updateEmptyState() {
        // The empty-state group is hidden for space id 0, so that space shows neither the grid nor
        // the placeholder.
        binding.group.isVisible = AppPrefs.getCurrentSpace()?.id != 0
        binding.rvApps.gone()
    }

    fun updateSpaceIcon(space: SpaceItem?) {
        // Spaces other than id 0 get a colored icon background; id 0 or null gets the default.
        if (space != null && space.id != 0) {
            binding.imageView.setBackgroundDrawableRes(SpaceColors.getIconBgColorRes(space.spaceColor))
        } else {
            binding.imageView.setBackgroundDrawableRes(R.drawable.bg_space_icon_default)
        }
    }

    fun applySpaceBackground(space: SpaceItem?) {
        // Space id 0 uses the default background; a null space uses color 0.
        val background = if (space != null && space.id == 0) {
            R.drawable.bg_main_default
        } else {
            SpaceColors.getBackgroundRes(space?.spaceColor ?: 0)
        }
        // The header background is cleared so the root background shows behind it.
        binding.clHeader.setBackgroundDrawableRes(0)
        binding.root.setBackgroundDrawableRes(background)
        updateSpaceIcon(space)
    }

    fun toggleSpacePopup() {
        val popup = headerPopup
        // A second tap closes the open popup; its dismiss callback then restores the background,
        // the mask and the header icons.
        if (popup != null && popup.isShowing) {
            headerPopup?.dismiss()
            return
        }
        headerPopup = showSpacePopup(
            binding.clHeader,
            { showSpaceAd() },
            {
                applySpaceBackground(currentSpace)
                showMask(false)
                updateMenuState(false)
            }
        )
        // While the popup is open, the root gets the popup background and the mask fades in.
        applyHeaderColor()
        showMask(true)
        updateMenuState(true)
    }

    fun updateMenuState(open: Boolean) {
        // The arrow changes to the edit icon only when the stored space is not id 0, and the VIP,
        // settings and search icons hide while the menu is open.
        inEditMode = open
        if (open) {
            val space = AppPrefs.getCurrentSpace()
            if (space == null || space.id != 0) {
                binding.ivSpaceArrow.setImageResource(R.drawable.ic_space_edit)
            } else {
                binding.ivSpaceArrow.setImageResource(R.drawable.ic_space_arrow)
            }
        } else {
            binding.ivSpaceArrow.setImageResource(R.drawable.ic_space_arrow)
        }
        binding.vipIconWrapper.isVisible = !open
        binding.ivSetting.isVisible = !open
        binding.ivSearch.isVisible = !open
    }

    /**
     * A record counts as uninstalled when the registry cannot find it by package, user and install
     * source.
     */
    private fun isRecordUninstalled(record: AppInstallRecord): Boolean =
        GuestAppRegistry.findApp(record.packageName, record.userId, record.installFrom) == null

    /**
     * Truncates: 12dp at density 2.625 gives 31.5, stored as 31.
     */
    fun dpToPx(dp: Int): Int = (dp * localizedResources().displayMetrics.density).toInt()

    /**
     * Called on pause, on each scroll of the pull-down, and when the search is opened.
     */
    fun resetBackPress() {
        backPressPending = false
        mainHandler.removeCallbacks(backPressResetTask)
    }

    fun schedFlip() {
        // A timer that fires after flipping was turned off does nothing.
        if (!autoFlipActive) return
        animateFlip()
    }

    /**
     * The visible badge slides down and fades out while the other slides in from above, then the
     * incoming badge shakes; with secondaryShown false, VIP leaves and invite arrives.
     */
    fun animateFlip() {
        val showingSecondary = secondaryShown
        val nextSecondary = !showingSecondary
        val outView: ImageView = if (!showingSecondary) binding.ivVip else binding.ivInvite
        val inView: ImageView = if (!showingSecondary) binding.ivInvite else binding.ivVip
        val distance = dpToPx(FLIP_OFFSET_DP).toFloat()

        // The incoming badge is placed at its start pose before it is made visible, so it never
        // shows at its resting position first.
        inView.translationY = -distance
        inView.alpha = 0f
        inView.rotation = 0f
        inView.visibility = View.VISIBLE

        val out = ObjectAnimator.ofPropertyValuesHolder(
            outView,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, distance),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        ).apply { duration = FLIP_DURATION_MS }

        val `in` = ObjectAnimator.ofPropertyValuesHolder(
            inView,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -distance, 0f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        ).apply { duration = FLIP_DURATION_MS }

        val animator = AnimatorSet().apply {
            playTogether(out, `in`)
        }

        // Rotates through decreasing swings, ending at 0 degrees so the badge settles straight.
        val swing = ObjectAnimator.ofFloat(
            inView, View.ROTATION, 0f, -12f, 12f, -10f, 10f, -6f, 6f, 0f
        ).apply { duration = SHAKE_DURATION_MS }

        val final = AnimatorSet().apply {
            playSequentially(animator, swing)
        }

        // 动画结束后：执行状态翻转，收起旧视图并等待下一次翻转
        final.addListener(object : AnimatorListenerAdapter() {
            // On normal completion the outgoing badge is reset and hidden, secondaryShown flips,
            // and the next flip is timed for 3000ms later.
            override fun onAnimationEnd(animation: Animator) {
                if (!autoFlipActive) return
                secondaryShown = nextSecondary
                outView.translationY = 0f
                outView.alpha = 0f
                outView.rotation = 0f
                outView.visibility = View.GONE
                scheduleAutoHide(AUTO_FLIP_DELAY_MS)
            }
        })
        runningAnimator = final
        final.start()
    }

    fun findSideDockView(): SideDockView? {
        // Only the direct children of the content frame are searched.
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            for (child in content.children) {
                if (child is SideDockView) return child
            }
        }
        return null
    }

    fun scheduleAutoHide(delay: Long) {
        // Clearing first keeps a single flip timer pending at any time.
        guideHandler.removeCallbacksAndMessages(null)
        guideHandler.postDelayed({ schedFlip() }, delay)
    }

    fun updateGuides(applist: List<IAppInfoBean>) {
        // No guide is started over the lock overlay or while another guide is showing.
        if (binding.llLock.isVisible) return
        if (binding.groupMainGuide.isVisible) return
        if (binding.groupMainDragGuide.isVisible) return

        // Two or more apps show the drag guide once; exactly one app shows the first-app guide
        // once; other counts show nothing.
        if (applist.size >= 2 && !AppPrefs.isDragGuideShown()) {
            showDragGuide()
            return
        }

        // 显示首个App引导
        if (applist.size == 1 && !AppPrefs.isFirstAppGuideShown()) {
            val appName = applist.firstOrNull()?.appNameStr ?: return
            showMainGuide(appName)
        }
    }

    fun scheduleDragGuideLayout() {
        val recyclerView = binding.rvApps
        recyclerView.post { layoutDragGuideAtSecondItem(recyclerView) }
    }

    fun scheduleMainGuideLayout() {
        val recyclerView = binding.rvApps
        recyclerView.post { layoutMainGuideAtFirstItem(recyclerView) }
    }

    /**
     * 按第二个条目的屏幕位置设置高亮区域，并摆放左右箭头和连接线；
     * 条目尚未布局好时稍后重试。
     */
    private fun layoutDragGuideAtSecondItem(recyclerView: RecyclerView) {
        // The highlight is computed relative to dragGuideView, while the arrows and connector use
        // root coordinates with the header's bottom subtracted from their top margins.
        var target: View? = recyclerView.findViewHolderForAdapterPosition(1)?.itemView
        if (target != null) {
            val content = target.findViewById<View>(R.id.cl_app_item)
            if (content != null) target = content
        }
        // A zero size means the item has not been laid out; the method then retries 16ms later.
        if (target != null && target.width != 0 && target.height != 0) {
            val guideLocation = IntArray(2)
            binding.dragGuideView.getLocationOnScreen(guideLocation)
            val itemLocation = IntArray(2)
            target.getLocationOnScreen(itemLocation)
            // With the item on screen at (400, 900) and the guide view at (0, 300), the highlight
            // starts at (400, 600).
            val left = (itemLocation[0] - guideLocation[0]).toFloat()
            val top = (itemLocation[1] - guideLocation[1]).toFloat()
            val right = left + target.width
            val bottom = top + target.height
            val radius = localizedResources().displayMetrics.density * GUIDE_HIGHLIGHT_RADIUS_DP
            binding.dragGuideView.setHighlightRect(left, top, right, bottom, radius)

            val rootLocation = IntArray(2)
            binding.root.getLocationOnScreen(rootLocation)
            val headerBottom = binding.clHeader.bottom
            val rootWidth = binding.root.width
            val density = localizedResources().displayMetrics.density
            val arrowMargin = (ARROW_MARGIN_DP * density).toInt()
            val connectorMargin = (density * CONNECTOR_MARGIN_DP).toInt()
            val itemLeft = itemLocation[0] - rootLocation[0]
            val itemRight = target.width + itemLeft
            val itemCenterX = (target.width / 2f + itemLeft).toInt()
            val itemTopInRoot = (itemLocation[1] - rootLocation[1]).toFloat()
            val itemCenterY = (target.height / 2f + itemTopInRoot).toInt()
            val itemBottom = target.height + (itemLocation[1] - rootLocation[1])

            val arrowLeft = binding.ivMainDragGuideArrowLeft
            val arrowWidth = arrowLeft.layoutParams.width
            val arrowHeight = arrowLeft.layoutParams.height
            // With the item center at y 600, a 48px arrow and the header bottom at 200, the top
            // margin is 600 - 24 - 200 = 376; negative values clamp to 0.
            val arrowTop = (itemCenterY - arrowHeight / 2 - headerBottom).coerceAtLeast(0)
            arrowLeft.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The left arrow sits arrowMargin left of the item; if that would go past the
                // edge, the margin clamps to 0.
                marginStart = (itemLeft - arrowWidth - arrowMargin).coerceAtLeast(0)
                topMargin = arrowTop
            }
            binding.ivMainDragGuideArrowRight.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Measured from the right edge: root width minus the item's right edge, the margin
                // and the arrow width.
                marginEnd = (rootWidth - itemRight - arrowMargin - arrowWidth).coerceAtLeast(0)
                topMargin = arrowTop
            }
            binding.vMainDragGuideConnector.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The connector starts at the item's horizontal center.
                marginStart = itemCenterX
                topMargin = (itemBottom + connectorMargin - headerBottom).coerceAtLeast(0)
            }
            return
        }
        recyclerView.postDelayed({ scheduleDragGuideLayout() }, 16L)
    }

    /**
     * 按第一个条目的屏幕位置设置高亮区域；条目尚未布局好时稍后重试。
     */
    private fun layoutMainGuideAtFirstItem(recyclerView: RecyclerView) {
        // The first item's inner content is preferred over the cell view when it is found.
        var target: View? = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
        val content = target?.findViewById<View>(R.id.cl_app_item)
        if (content != null) target = content
        if (target != null && target.width != 0 && target.height != 0) {
            val guideLocation = IntArray(2)
            binding.dragGuideView.getLocationOnScreen(guideLocation)
            val itemLocation = IntArray(2)
            target.getLocationOnScreen(itemLocation)
            val left = (itemLocation[0] - guideLocation[0]).toFloat()
            val top = (itemLocation[1] - guideLocation[1]).toFloat()
            val right = left + target.width
            val bottom = top + target.height
            val radius = localizedResources().displayMetrics.density * GUIDE_HIGHLIGHT_RADIUS_DP
            binding.dragGuideView.setHighlightRect(left, top, right, bottom, radius)
            return
        }
        // Retries every 16ms until the first item has a size.
        recyclerView.postDelayed({ scheduleMainGuideLayout() }, 16L)
    }

    private fun applyScrollProgress(progress: Float) {
        // Any progress past 0 cancels a pending back-press exit.
        if (progress > 0f) resetBackPress()
        // 滚动分三段：0~0.8 缩小并渐隐，0.8~1 隐藏，到 1 时还原
        val (targetScale, targetAlpha) = when {
            progress >= 1f -> 1f to 1f
            progress >= 0.8f -> 0.8f to 0f
            else -> {
                // At progress 0.4, t is 0.5, giving scale 0.9 and alpha 0.5; from 0.8 up to just
                // under 1 the content is at 0.8 scale and invisible, and at 1 it is fully
                // restored.
                val t = (progress / 0.8f).coerceIn(0f, 1f)
                (1f - 0.2f * t) to (1f - t)
            }
        }
        binding.contentView.scaleX = targetScale
        binding.contentView.scaleY = targetScale
        binding.contentView.alpha = targetAlpha
    }

    fun startFingerprintUnlock() {
        // Each unlock attempt starts the failure count from zero.
        tapCount = 0
        BiometricHelper.getInstance().checkAvailable(this) { available ->
            if (!available) {
                showPasswordDialog()
            } else {
                // Success unlocks, each failure is counted, and the third callback falls back to
                // the password dialog.
                BiometricHelper.getInstance().authenticate(
                    this,
                    BiometricHelper.AuthType.BOTH,
                    { onUnlocked() },
                    { onFingerprintFailed() },
                    { showPasswordDialog() }
                )
            }
        }
    }

    fun onUnlocked() {
        refreshHomeState()
        updateAppListVisibility()
    }

    // 指纹连续失败三次后改用密码
    fun onFingerprintFailed() {
        // The prefix increment makes the third failure cancel the prompt and open the password
        // dialog.
        if (++tapCount >= 3) {
            BiometricHelper.getInstance().cancel()
            showPasswordDialog()
        }
    }

    // 权限控制 弹出窗
    fun requestOverlayPermission() {
        // Returns at once when overlays are already allowed.
        if (Settings.canDrawOverlays(this)) {
            return
        }
        // startActivity throws when no activity handles the intent; the error is only logged.
        try {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (t: Throwable) {
            Log.e("MainActivity", "Failed to open overlay permission page", t)
        }
    }

}

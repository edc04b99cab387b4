package com.qualenor.multispace.main.viewmodel

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiService
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.AppVersionBean
import com.qualenor.multispace.bean.HomePopupData
import com.qualenor.multispace.bean.LinkBean
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.invite.bean.InviteCodeResp
import com.qualenor.multispace.invite.bean.InviteRewardNoticeItem
import com.qualenor.multispace.invite.bean.InviteRewardNoticeResp
import com.qualenor.multispace.invite.bean.SignInResp
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.main.MainEventBus
import com.qualenor.multispace.utils.AppPrefs
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.GuestAppRegistry
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.setting.VipActivity
import deeplink.DeepLinkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.AppUrls
import state.ViewState

/**
 * The home screen's model: the current space and its clones (in the space's own order), filing new
 * clones into the space, the version check, the share/activity config, invite reward notices, the
 * daily sign-in and the deep links that open a clone.
 */
class MainViewModel : BaseLoginViewModel() {

    /** The current space and its clones, in the space's order. */
    class SpaceState(val space: SpaceItem?, val apps: List<IAppInfoBean>) : ViewState()

    /** The share config; activity_switch 1 turns the invite activity on. */
    class ActivityConfigState(val config: LinkBean) : ViewState()

    /** A newer version the user should be offered (forced when is_force is 1). */
    class UpdateState(val info: AppVersionBean) : ViewState()

    /** Unread invite rewards to announce. */
    class InviteRewardState(val items: List<InviteRewardNoticeItem>) : ViewState()

    class HomePopupState(val data: HomePopupData) : ViewState()

    /** Today is not signed yet: the sign-in popup asks. */
    class SignInPopupState(val status: SignInStatusResp) : ViewState()

    class LinkEvent(val linkBean: LinkBean) : ViewState()

    /** The server's newest version, as the version check read it. */
    class AppVersionEvent(val bean: AppVersionBean) : ViewState()

    val versionEvent: MutableLiveData<AppVersionEvent> = MutableLiveData()

    /** Sign-in results (InviteViewModel.SignInSuccessState) go out on the screen's state stream. */
    val signInState: MutableLiveData<ViewState> get() = state

    companion object {
        private const val TAG = "MainViewModel"

        /** Invite reward notices already announced in this process, so each shows once. */
        private val announcedNotices = mutableSetOf<Long>()

        /** The sign-in popup is offered once a process. */
        @Volatile
        private var signInOffered = false

        /** Forgets what this process announced for the signed-out user. */
        fun reset() {
            synchronized(announcedNotices) { announcedNotices.clear() }
            signInOffered = false
        }
    }

    // ---- session ----

    /** Re-reads the user and the rights from the server (only with a token). */
    fun refresh() {
        if (TokenStore.getToken().isNullOrBlank()) return
        getUserInfo()
    }

    fun checkLogin() {
        if (TokenStore.getToken().isNullOrBlank()) {
            // No session: whatever rights were stored still decide the VIP features.
            updateVipState()
            return
        }
        getUserInfo()
    }

    // ---- spaces and clones ----

    /**
     * Loads the clones of the current space (the first space is selected when none is) and sends
     * them as a [SpaceState]. Records whose clone is gone from the engine are dropped from the
     * space first.
     */
    fun loadApps(context: Context, appDataViewModel: AppDataViewModel) {
        appDataViewModel.loadAppGuardApps(context) { installed ->
            val space = currentSpace()
            if (space == null) {
                uiEvent.send(SpaceState(null, emptyList()))
                return@loadAppGuardApps
            }
            val byKey = installed.associateBy { key(it.appPackageName, it.appUserId) }
            val kept = space.appList.filter { byKey.containsKey(key(it.packageName, it.userId)) }
            if (kept.size != space.appList.size) {
                space.appList.retainAll(kept)
                SpaceMMKVUtils.setSpaceApp(space)
            }
            val apps = kept.sortedBy { it.sortIndex }.mapNotNull { byKey[key(it.packageName, it.userId)] }
            uiEvent.send(SpaceState(space, apps))
        }
    }

    /** The stored current space; with none selected the first space becomes current. */
    private fun currentSpace(): SpaceItem? {
        SpaceMMKVUtils.getCurrentSelectSpace()?.let { return it }
        val all = SpaceMMKVUtils.getAllSpace()
        val first = all.minByOrNull { it.sortIndex } ?: return null
        all.forEach { it.isSelected = it.id == first.id }
        SpaceMMKVUtils.saveSpace(all)
        return first
    }

    /**
     * Files a newly installed clone into the current space (unless some space holds it already)
     * and lets the free-clone limit see it.
     */
    fun prepareRecord(record: AppInstallRecord) {
        val all = SpaceMMKVUtils.getAllSpace()
        if (all.any { space -> space.appList.any { it.packageName == record.packageName && it.userId == record.userId } }) return
        val space = currentSpace() ?: return
        record.sortIndex = (space.appList.maxOfOrNull { it.sortIndex } ?: -1) + 1
        space.appList.add(record)
        SpaceMMKVUtils.setSpaceApp(space)
        GappLimit.onRecordAdded(record)
    }

    fun addInstalledApp(context: Context, appDataViewModel: AppDataViewModel, record: AppInstallRecord) {
        Log.d(TAG, "installed ${record.packageName}:${record.userId}")
        loadApps(context, appDataViewModel)
    }

    fun addInstalledApps(context: Context, appDataViewModel: AppDataViewModel, records: List<AppInstallRecord>?) {
        if (records.isNullOrEmpty()) return
        GappLimit.ensureFreeGappFromInstalledList(records)
        loadApps(context, appDataViewModel)
    }

    /** Takes an uninstalled clone out of every space. */
    fun removeRecord(record: AppInstallRecord) {
        for (space in SpaceMMKVUtils.getAllSpace()) {
            if (space.appList.removeAll { it.packageName == record.packageName && it.userId == record.userId }) {
                SpaceMMKVUtils.setSpaceApp(space)
            }
        }
        GappLimit.onRecordRemoved(record)
    }

    /** Stores the dragged order of [apps] as the space's order. */
    fun saveAppOrder(apps: List<IAppInfoBean>, space: SpaceItem?) {
        val target = space?.let { SpaceMMKVUtils.getSpace(it.id) } ?: return
        apps.forEachIndexed { index, app ->
            target.appList.firstOrNull { it.packageName == app.appPackageName && it.userId == app.appUserId }?.sortIndex = index
        }
        target.appList.sortBy { it.sortIndex }
        SpaceMMKVUtils.setSpaceApp(target)
        space.appList = target.appList
    }

    /**
     * After spaces changed elsewhere (a space deleted, a password set): drops the records whose
     * clone is gone from every space and tells the home screen to reload.
     */
    fun loadAllAppData() {
        for (space in SpaceMMKVUtils.getAllSpace()) {
            if (space.appList.removeAll { GuestAppRegistry.findApp(it.packageName, it.userId, it.installFrom) == null }) {
                SpaceMMKVUtils.setSpaceApp(space)
            }
        }
        MainEventBus.spaceAppsChanged.send(true)
    }

    /**
     * Opens the clone a shortcut or widget link names ("open" links carry appId and uid), through
     * the same launch as a tap on the home grid.
     */
    fun handleDeepLink(request: DeepLinkRequest, activity: AppCompatActivity, appOptionViewModel: AppOptionViewModel) {
        if (!request.isOpen()) return
        val packageName = request.packageName ?: return
        val record = GuestAppMMKVUtils.getInstallAppRecord(packageName, request.userId, IAppInfoBean.CLONE) ?: return
        // The free-clone limit holds for links too: a restricted clone opens the VIP page, as a tap
        // on it does.
        if (GappLimit.isRestricted(record.packageName, record.userId)) {
            VipActivity.start(activity)
            return
        }
        appOptionViewModel.openInstalledApp(activity, record)
    }

    // ---- version and home data ----

    /**
     * Reads the newest version; a newer one than installed becomes an [UpdateState] when it is
     * forced or its dialog was not shown in the last seven days.
     */
    fun checkUpdate(context: Context) {
        viewModelScope.launch {
            runCatching {
                with(VersionCheckLambda(context, this@MainViewModel)) { invoke() }
            }.onFailure { Log.e(TAG, "version check failed", it) }
            val bean = versionEvent.value?.bean ?: return@launch
            val latest = bean.version ?: return@launch
            val installed = runCatching {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: ""
            if (compareVersions(latest, installed) <= 0) return@launch
            if (bean.is_force() == 1 || AppPrefs.isUpdDialogExpired(latest)) {
                AppPrefs.recordUpdDialogShowTime(latest)
                uiEvent.send(UpdateState(bean))
            }
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val pb = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = (pa.getOrNull(i) ?: 0).compareTo(pb.getOrNull(i) ?: 0)
            if (c != 0) return c
        }
        return 0
    }

    /** The share config, for the invite activity switch. */
    fun loadConfig() {
        request<LinkBean>()
            .onSuccess { link -> link?.let { uiEvent.send(ActivityConfigState(it)) } }
            .launch { ShareLinkLambda()() }
    }

    /** The unread invite rewards of a signed-in user, each announced once. */
    fun requestHomeData(context: Context) {
        if (TokenStore.getToken().isNullOrBlank()) return
        request<InviteRewardNoticeResp>()
            .onSuccess { resp ->
                val fresh = synchronized(announcedNotices) {
                    resp?.list.orEmpty().filter { announcedNotices.add(it.id) }
                }
                if (fresh.isNotEmpty()) uiEvent.send(InviteRewardState(fresh))
            }
            .launch { InviteRewardNoticeLambda()() }
    }

    /** Marks the announced rewards read on the server. */
    fun markRewardsRead(ids: List<Long>) {
        if (ids.isEmpty()) return
        request<Any>().launch { MarkReadLambda(ids)() }
    }

    fun fetchInviteCode() {
        request<InviteCodeResp>()
            .onSuccess { uiEvent.send(InviteViewModel.InviteCodeState(it)) }
            .launch { InviteCodeLambda()() }
    }

    /** Once the screen is idle: reports the user's spaces and clone count to the server. */
    fun onIdle() {
        if (TokenStore.getToken().isNullOrBlank()) return
        viewModelScope.launch {
            runCatching {
                val apps = withContext(Dispatchers.IO) { GuestAppMMKVUtils.getInstallAllRecord() }
                UpdUserInfoSuspend(apps.mapNotNull { GuestAppRegistry.findApp(it.packageName, it.userId, it.installFrom) })
            }.onFailure { Log.e(TAG, "user info report failed", it) }
        }
    }

    // ---- sign-in ----

    /** A signed-in user who has not signed today is offered the sign-in popup, once a process. */
    fun showSignInDialogOnce() {
        if (signInOffered || TokenStore.getToken().isNullOrBlank()) return
        request<SignInStatusResp>()
            .onSuccess { status ->
                if (status != null && status.today_signed != true && !signInOffered) {
                    signInOffered = true
                    uiEvent.send(SignInPopupState(status))
                }
            }
            .launch { AppUrls.create(ApiService::class.java).getSignStatus() }
    }

    /** Today's sign-in; [callback] gets whether the server accepted it. */
    fun signIn(callback: (Boolean) -> Unit) {
        request<SignInResp>()
            .onSuccess {
                uiEvent.send(InviteViewModel.SignInSuccessState())
                callback(true)
            }
            .onFail { code, message ->
                Log.e(TAG, "sign in failed $code $message")
                callback(false)
            }
            .launch { TodaySignSuspend() }
    }

    private fun key(packageName: String?, userId: Int) = "$packageName:$userId"
}

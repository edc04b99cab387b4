/*
 * Drives an invite and daily sign-in screen by calling ApiService for the invite code, share link,
 * sign-in status, invite stats, VIP ledger, sign-in and inviter binding, and reports results
 * through `state` plus several LiveData fields. fetchSignData loads three summaries together,
 * caches the sign status and ledger, and rebuilds the sign-task and invite-record lists from those
 * caches before publishing InviteSummaryState. Signing in and binding an inviter start follow-up
 * refreshes. Code 100542 gets its own rejection message, and it finishes the activity only when
 * signing in.
 */
package com.qualenor.multispace.invite.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.MultiSpaceApp
import api.ApiService
import network.AppUrls
import com.qualenor.multispace.base.BaseLoginViewModel
import state.ViewState
import com.qualenor.multispace.bean.LinkBean
import com.qualenor.multispace.invite.bean.BindInviterReq
import com.qualenor.multispace.invite.bean.InviteCodeResp
import com.qualenor.multispace.invite.bean.InviteStatsResp
import com.qualenor.multispace.invite.bean.InviteVipLedgerResp
import com.qualenor.multispace.invite.bean.SignInResp
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.utils.ToastUtils2
import invite.InviteRecordFormatter
import invite.InviteSignDayFormatter
import signin.SignDay
import appcontext.AppContextHolder
import com.qualenor.multispace.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineExceptionHandler

class InviteViewModel : BaseLoginViewModel() {

    /**
     * Each field may be null, because fetchSignData passes the `?.data` of each response as it is.
     */
    class InviteSummaryState(
        val signStatus: SignInStatusResp?,
        val inviteStats: InviteStatsResp?,
        val vipLedger: InviteVipLedgerResp?
    ) : ViewState()

    class SignInSuccessState : ViewState()

    class InviteCodeState(val inviteCodeResp: InviteCodeResp?) : ViewState()

    /**
     * signCount starts at 0 and only signInToday changes it here, by a local increment rather than
     * a reload.
     */
    val signCount = MutableLiveData(0)
    val inviteCount = MutableLiveData(0)
    val rewardDays = MutableLiveData(21)
    /**
     * Both lists are written only by refreshLists, from the cached summaries.
     */
    val signTasks = MutableLiveData<List<SignDay>>()
    val inviteRecords = MutableLiveData<List<InviteRecord>>()

    /** The last summaries fetchSignData loaded; the two lists below are built from them. */
    private var lastSignStatus: SignInStatusResp? = null
    private var lastVipLedger: InviteVipLedgerResp? = null

    /** The sign-in week as the server last reported it; empty before the first load. */
    fun buildSignTasks(): List<SignDay> {
        return InviteSignDayFormatter.buildDays(lastSignStatus)
    }

    /** One row per ledger entry the server last reported, newest first. */
    fun buildInviteRecords(): List<InviteRecord> {
        // The application context is used for every string and for time formatting in the rows.
        val context = MultiSpaceApp.appContext()
        val avatarColors = listOf(
            R.color.invite_record_avatar_1,
            R.color.invite_record_avatar_2,
            R.color.invite_record_avatar_3
        )
        // A null ledger or list gives an empty result. Avatar colours cycle by position: index 0
        // and 3 get avatar_1, and index 4 gets avatar_2.
        return lastVipLedger?.list.orEmpty().mapIndexed { index, item ->
            val name = item.invitee_name.orEmpty()
            // The initial is the first character uppercased, or empty for a missing name. A
            // reward_days of 7 gives "+7" followed by the unit and suffix strings; null gives
            // "+0".
            InviteRecord(
                name.take(1).uppercase(),
                avatarColors[index % avatarColors.size],
                name,
                InviteRecordFormatter.formatTime(context, item.source, item.created_at),
                "+${item.reward_days ?: 0}" + context.getString(R.string.reward_days_unit) +
                    context.getString(R.string.reward_suffix)
            )
        }
    }

    fun fetchInviteCode() {
        showLoading(true)
        requestProxy<InviteCodeResp> {
            // Loading is hidden here and in onFail, so it clears whichever way the request ends.
            // The published code response may be null.
            onLoaded { inviteCodeResp ->
                showLoading(false)
                state.value = InviteCodeState(inviteCodeResp)
            }
            onFail { code, message ->
                showLoading(false)
                logDebug("LogUploadManager", "login : fail->message:" + message + " code:" + code)
            }

            execute {
                apiService().getInviteCode()
            }
        }
    }

    fun fetchShareLink(fragmentActivity: FragmentActivity) {
        requestProxy<LinkBean> {
            onSuccess {
                // A null body publishes nothing. Any activity_switch other than 1 finishes the
                // passed activity after the LinkEvent is set.
                it?.let { linkBean ->
                    state.value = MainViewModel.LinkEvent(linkBean)
                    if (linkBean.activity_switch != 1) {
                        fragmentActivity.finish()
                    }
                }
            }
            onFail { code, message -> failSilently(code, message) }

            execute {
                apiService().getShareLink()
            }
        }
    }

    // Loads the three summaries in parallel and publishes them together on the main thread.
    fun fetchSignData() {
        showLoading(true)
        // If any request throws, the caches, lists and state keep their old values. The handler
        // may run off the main thread, so it launches on viewModelScope (main dispatcher) to hide
        // loading.
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            viewModelScope.launch { showLoading(false) }
        }) {
            // The three requests start concurrently on the IO dispatcher and are awaited only
            // after switching to Main.
            val signDeferred = async { apiService().getSignStatus() }
            val inviteDeferred = async { apiService().getInviteStats() }
            val vipDeferred = async { apiService().getVipLedger() }
            // LiveData `.value` must be set on the main thread, hence the switch before any
            // assignment.
            withContext(Dispatchers.Main) {
                val signResp = signDeferred.await()?.data
                val inviteResp = inviteDeferred.await()?.data
                val vipResp = vipDeferred.await()?.data
                showLoading(false)
                // The caches must be filled before refreshLists, since both builders read them.
                // Invite stats are not cached.
                lastSignStatus = signResp
                lastVipLedger = vipResp
                refreshLists()
                // State is set after the lists, so an observer reacting to it already sees the
                // rebuilt lists.
                state.value = InviteSummaryState(signResp, inviteResp, vipResp)
            }
        }
    }

    /**
     * Rebuilds from the cached summaries only. It makes no request, so it shows whatever the last
     * fetchSignData stored.
     */
    fun refreshLists() {
        signTasks.value = buildSignTasks()
        inviteRecords.value = buildInviteRecords()
    }

    fun signInToday(fragmentActivity: FragmentActivity) {
        showLoading(true)
        requestProxy<SignInResp> {
            onSuccess { resp ->
                showLoading(false)
                // postValue applies later. If the value were null, plus would give null and the
                // count would stay null.
                signCount.postValue(signCount.value?.plus(1))
                state.value = SignInSuccessState()
                getRightsInfo { noOp() }
            }
            onFail { code, message ->
                showLoading(false)
                // 100542 toasts the rejection text and closes the activity. Other codes show a
                // literal "error" toast and are logged.
                if (code == 100542) {
                    ToastUtils2.show(
                        AppContextHolder.application(),
                        AppContextHolder.application().getString(R.string.invite_request_rejected),
                        ToastUtils2.ToastType.ERROR
                    )
                    fragmentActivity.finish()
                } else {
                    ToastUtils2.show(
                        AppContextHolder.application(),
                        "error",
                        ToastUtils2.ToastType.ERROR
                    )
                    logDebug("LogUploadManager", "login : fail->message:" + message + " code:" + code)
                }
            }
            execute {
                apiService().signIn()
            }
        }
    }

    fun bindInviter(
        inviteCode: String,
        onSuccess: (() -> Unit)? = null,
        onLoaded: (() -> Unit)? = null
    ) {
        // A blank code makes no request but still calls onLoaded, so a caller waiting on it can
        // proceed; onSuccess is skipped.
        if (inviteCode.isBlank()) {
            onLoaded?.invoke()
            return
        }
        requestProxy<Any?> {
            // `this.` selects the builder's callbacks over the parameters of the same names.
            this.onLoaded {
                onLoaded?.invoke()
            }
            this.onSuccess {
                // On success the user info and sign data are reloaded, then the toast shows, then
                // the caller's onSuccess runs.
                getUserInfo()
                fetchSignData()
                ToastUtils2.show(
                    AppContextHolder.application(),
                    AppContextHolder.application().getString(R.string.bind_inviter_success),
                    ToastUtils2.ToastType.NORMAL
                )
                onSuccess?.invoke()
            }
            onFail { code, message -> failWithToast(code, message) }

            execute {
                apiService().bindInviter(BindInviterReq(inviteCode))
            }
        }
    }

    /**
     * AppUrls.create is called on every use, so fetchSignData calls it three times.
     */
    private fun apiService(): ApiService {
        return AppUrls.create(ApiService::class.java)
    }

    companion object {
        /** A failure nobody needs to see: it is only logged. */
        @JvmStatic
        fun failSilently(code: Int, message: String) {
            logDebug("InviteViewModel", "fail silently: code=$code message=$message")
        }

        /** A failed bind: 100542 gets its own message, every other code the generic one. */
        @JvmStatic
        fun failWithToast(code: Int, message: String) {
            val text = if (code == 100542) {
                AppContextHolder.application().getString(R.string.invite_request_rejected)
            } else {
                AppContextHolder.application().getString(R.string.bind_inviter_fail)
            }
            ToastUtils2.show(
                AppContextHolder.application(),
                text,
                ToastUtils2.ToastType.ERROR
            )
            logDebug("LogUploadManager", "bindInviter : fail->message:" + message + " code:" + code)
        }

        /**
         * Used as the empty callback for getRightsInfo after signing in.
         */
        @JvmStatic
        fun noOp() = Unit
    }
}

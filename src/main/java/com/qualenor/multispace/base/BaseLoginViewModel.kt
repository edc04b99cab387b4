/*
 * Handles sign-in, user and rights refresh, VIP-dependent settings, and the start and settling of
 * an "AdGapp" time window for the screens that extend it. A purchase from the billing flow, or a
 * successful login, calls getUserInfo. On success, getUserInfo calls getRightsInfo, which calls
 * updateVipState, so one purchase refreshes the user, the rights and the settings in that order.
 * The window is stored in SpaceMMKVUtils and is timed from the server clock when the server
 * returns a usable time. Otherwise the local clock is used.
 */
package com.qualenor.multispace.base

import android.app.Activity
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.pelredex.base.net.TokenStore
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.bean.LoginReq
import com.qualenor.multispace.bean.LoginResp
import com.qualenor.multispace.bean.RightsInfo
import com.qualenor.multispace.bean.ServerTimeResp
import com.qualenor.multispace.bean.UserInfo
import com.qualenor.multispace.firebase.PushTokenReporter
import com.qualenor.multispace.google.BillingManager
import com.solvizo.main.MainLiveDataHolder
import com.solvizo.setting.GoogleServiceController
import com.solvizo.setting.CheckVipManager
import com.qualenor.multispace.utils.DevicePrivacyUtils
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import api.ApiService
import state.ViewState
import network.AppUrls

open class BaseLoginViewModel : BaseViewModel() {
    class EmptyEvent : ViewState()
    class LoginSuccessEvent( val user: UserInfo?) : ViewState()
    class UserUpdateEvent( val user: UserInfo?) : ViewState()
    /**
     * The code is also passed to ViewState, so observers can read it from either the event or the
     * base state.
     */
    class LoginFailEvent(val code: Int, val failMessage: String) : ViewState(code)

    companion object {
        /**
         * Lives in the companion object, so at most one guarded window fetch runs at a time across
         * all instances of this view model.
         */
        val adGappFetching = AtomicBoolean(false)
    }

    /**
     * Collects for the whole lifetime of viewModelScope, so every purchase emitted while the model
     * is alive triggers a refresh.
     */
    init {
        viewModelScope.launch {
            BillingManager.getInstance(AppContextHolder.getContext())
                .purchaseFlow
                .collect(object : FlowCollector<Purchase> {
                    override suspend fun emit(value: Purchase) {
                        // 更新 VIP 状态
                        getUserInfo()
                    }
                })
        }
    }

    /**
     * Returns false once the user is organic or the window is settled. Otherwise guard=true asks
     * for a start that is not yet recorded, and guard=false asks to settle a start that already
     * exists. For example, with no start recorded, guard=true gives true and guard=false gives
     * false.
     */
    fun needsAdGappLimitStart(guard: Boolean): Boolean {
        if (SpaceMMKVUtils.isOrganicUser() || SpaceMMKVUtils.isAdGappLimitSettled()) return false
        val hasStart = SpaceMMKVUtils.hasAdGappLimitStart()
        return if (guard) !hasStart else hasStart
    }

    /**
     * A non-VIP user gets shake and flip to home turned off, spoofing mode on, privacy turned off
     * and every space unlocked, and a reward signal is posted. A VIP user only gets spoofing mode
     * turned off.
     */
    fun updateVipState() {
        if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
            TokenStore.setShakeToHome(false)
            TokenStore.setFlipToHome(false)
            SpaceMMKVUtils.setSpoofingMode(true)
            DevicePrivacyUtils.setEnabled(false)
            GoogleServiceController.scheduleBackgroundTask()

            for (space in SpaceMMKVUtils.getAllSpace()) {
                space.lock = false
            }
            MainLiveDataHolder.rewardGranted.postValue(true)
        } else {
            SpaceMMKVUtils.setSpoofingMode(false)
        }
    }

    fun fetchAdGappLimitStart(
        guard: Boolean,
        startTime: Long = System.currentTimeMillis(),
        onDone: () -> Unit = {},
    ) {
        // onDone runs on every path: here, when a guarded fetch is already running, and in
        // onLoaded, so callers of awaitAdGapp always continue.
        if (!needsAdGappLimitStart(guard)) {
            onDone()
            return
        }
        // A second guarded caller does not wait for the running fetch. Its block runs at once.
        if (guard && !adGappFetching.compareAndSet(false, true)) {
            onDone()
            return
        }

        request<ServerTimeResp>()
            .onSuccess { resp ->
                val serverTime = toServerMillis(resp)
                // A missing or non-positive server time falls back to the caller's local
                // startTime.
                if (serverTime == null) {
                    startAdGappLimitIfNeeded(guard, startTime)
                    return@onSuccess
                }
                // A start may already exist for a guarded call if it was recorded after the check
                // above, so the code settles against it instead.
                if (!SpaceMMKVUtils.hasAdGappLimitStart()) {
                    SpaceMMKVUtils.setAdGappLimitStart(serverTime)
                } else {
                    SpaceMMKVUtils.settleAdGappLimitIfExpired(serverTime)
                }
            }
            .onFail { _, _ ->
                startAdGappLimitIfNeeded(guard, startTime)
            }
            .onLoaded {
                // The flag must be cleared here, or every later guarded call would skip the fetch.
                if (guard) adGappFetching.set(false)
                onDone()
            }
            .launch {
                AppUrls.create(ApiService::class.java).getServerTime()
            }
    }

    /** Runs block once the ad-window step of fetchAdGappLimitStart is done (or not needed). */
    fun awaitAdGapp(guard: Boolean, block: () -> Unit) = fetchAdGappLimitStart(guard, onDone = block)

    /** The guarded step, which records the window's start on the first launch, then block. */
    fun awaitAdThen(block: () -> Unit) = awaitAdGapp(true, block)

    /**
     * 获取用户权益
     */
    fun getRightsInfo(guard: Boolean = false , onLoaded: (() -> Unit)? = null ) {
        // With no stored user, no request is made and only onLoaded runs.
        if (SpaceMMKVUtils.getUserInfo() != null) {
            request<List<RightsInfo>>()
                .onLoaded { list ->
                    if(list != null) {
                        val rightsList = list.toList()
                        SpaceMMKVUtils.setRightInfo(rightsList)
                        // The guarded path refreshes rights silently: it posts no LiveData, does
                        // not call updateVipState and does not touch the loading indicator.
                        if (guard) {
                            if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
                                GoogleServiceController.scheduleBackgroundTask()
                            }
                        } else {
                            MainLiveDataHolder.rightsInfoList.postValue(rightsList)
                            updateVipState()
                            showLoading(false)
                        }
                    }
                    // Runs even when the list is null, so the caller continues whether or not any
                    // rights were stored.
                    onLoaded?.invoke()
                }
                .launch {
                    AppUrls.create(ApiService::class.java).getRightsInfo()
                }
        } else {
            onLoaded?.invoke()
        }
    }

    /**
     *   部分关键登录数据 通过接口获取
     */
    fun getUserInfo() {
        val token = TokenStore.getToken()
        if (token.isNullOrBlank()) {
            return
        }

        request<UserInfo>()
            .onSuccess { user ->
                user?.let {
                    SpaceMMKVUtils.setUserInfo(user)
                    uiEvent.send(UserUpdateEvent(user))

                    // Chains into the non-guarded rights path, which finishes by applying
                    // updateVipState.
                    getRightsInfo() //获取用户权益
                }
            }
            .onFail {
                    code , message->
                uiEvent.send(LoginFailEvent(code = code , message))
                logDebug("LogUploadManager", "login : fail->message:${message} code:${code}")
            }
            .launch {
                AppUrls.create(ApiService::class.java).getUserInfo()
            }
    }

    /**
     *  登录流程
     */
    fun login(googleToken: String?, context: Activity) {
        showLoading(true)
        request<LoginResp>()
            .onLoaded {data ->
                showLoading(false)
                data?.let {
                    // The token is stored before getUserInfo, whose blank-token check would
                    // otherwise return without a request.
                    TokenStore.setToken(data.token)

                    PushTokenReporter.uploadStored(true)

                    getUserInfo()

                    CheckVipManager.connectBilling()

                    uiEvent.send(LoginSuccessEvent(user = data.user))
                    SpaceMMKVUtils.setLoginType(0)
                }
            }
            .onFail { code , message ->
                uiEvent.send(LoginFailEvent(code = code , message))
                // Both outcomes hide the loader shown at the start of login.
                showLoading(false)
                logDebug("LogUploadManager", "login : fail->message:${message} code:${code}")
            }
            .launch {
                AppUrls.create(ApiService::class.java).login(
                    LoginReq(
                        loginCode = googleToken,
                        brand = Build.BRAND,
                        os = Build.VERSION.RELEASE,
                        size = "${com.blankj.utilcode.util.ScreenUtils.getScreenWidth()}*${com.blankj.utilcode.util.ScreenUtils.getScreenHeight()}",
                        aaid = ScreenUtils.getDeviceId(AppContextHolder.getContext()) ?: ""
                    )
                )
            }
    }

    fun toServerMillis(resp: ServerTimeResp?): Long? {
        if (resp == null) return null
        return when {
            // Milliseconds take priority. Otherwise seconds are scaled, so a server_time of 1700
            // becomes 1,700,000, and zero or negative values in both fields give null.
            resp.server_time_ms > 0L -> resp.server_time_ms
            resp.server_time > 0L -> resp.server_time * 1000L
            else -> null
        }
    }

    fun startAdGappLimitIfNeeded(guard: Boolean, startTime: Long) {
        if (guard && !SpaceMMKVUtils.hasAdGappLimitStart()) {
            // A startTime of zero or less is replaced by the current clock.
            SpaceMMKVUtils.setAdGappLimitStart(if (startTime > 0L) startTime else System.currentTimeMillis())
        } else {
            // Without a server time, settling is done with no time argument.
            SpaceMMKVUtils.settleAdGappLimitIfExpired()
        }
    }
}

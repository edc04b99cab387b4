/*
 * Handles the two server actions on the settings screen: binding an inviter by invite code, and
 * fetching a share link. Each sets its onSuccess and onFail blocks on requestProxy, then the
 * launch block calls ApiService. bindInviter reports through toasts and the caller's optional
 * callbacks. requestShareLink publishes its outcome by assigning state.value, so observers of that
 * state receive either a LinkState or a LoginFailEvent.
 */
package com.qualenor.multispace.setting.viewmodel

import android.util.Log
import api.ApiService
import appcontext.AppContextHolder
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.LinkBean
import com.qualenor.multispace.invite.bean.BindInviterReq
import com.qualenor.multispace.utils.ToastUtils2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import network.AppUrls
import res.R
import state.ViewState

class SettingViewModel : BaseLoginViewModel() {

    /**
     * 协程异常处理器
     */
    val coroutineExceptionHandler: CoroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Nothing is rethrown or stored: the handler only prints the stack trace and writes an
        // error log, so callers are never told that a coroutine failed.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            exception.printStackTrace()
            Log.e(
                "CoroutineExceptionHandler_ChatListFragment",
                "Caught ${Unit} in context $context"
            )
        }
    }

    /**
     * 绑定邀请人
     */
    fun bindInviter(inviteCode: String, onSuccess: (() -> Unit)? = null, onFail: (() -> Unit)? = null){
        // A blank code, whether empty or whitespace only, fails locally: onFail runs with no
        // request and no toast.
        if (inviteCode.isBlank()) {
            onFail?.invoke()
            return
        }
        requestProxy<Any> {
            // The order is getUserInfo first, then the success toast, then the caller's onSuccess.
            this.onSuccess = {
                getUserInfo()
                ToastUtils2.show(
                    AppContextHolder.application,
                    AppContextHolder.application.getString(R.string.bind_inviter_success),
                    ToastUtils2.ToastType.NORMAL
                )
                onSuccess?.invoke()
            }
            // The server code and message reach only the toast and the log; the caller's onFail
            // gets no arguments.
            this.onFail = { code, message ->
                showBindInviterError(code, message)
                onFail?.invoke()
            }
        }.launch {
            AppUrls.create(ApiService::class.java).bindInviter(
                BindInviterReq(invite_code = inviteCode)
            )
        }
    }

    private fun showBindInviterError(code: Int, message: String){
        // Code 100542 picks its own string; any other code, including unknown ones, falls back to
        // the generic bind error.
        ToastUtils2.show(
            AppContextHolder.application, 
            if (code == 100542) AppContextHolder.application.getString(R.string.bind_inviter_error_100542)
            else AppContextHolder.application.getString(R.string.bind_inviter_error),
            ToastUtils2.ToastType.ERROR
        )
        logDebug("LogUploadManager", "bindInviter : fail->message:${message} code:${code}")
    }

    /**
     * 获取分享链接
     */
    fun requestShareLink() {
        requestProxy<LinkBean> {
            // A null body is dropped silently: no state is emitted and getUserInfo is not called.
            this.onSuccess = {
                it?.let { plan ->
                    state.value = LinkState(plan)
                    getUserInfo()
                }
            }
            // Failure goes out on the same state stream as LinkState, as a
            // BaseLoginViewModel.LoginFailEvent carrying the server code and message.
            this.onFail = { code, message ->
                state.value = BaseLoginViewModel.LoginFailEvent(code, message)
                logDebug("LogUploadManager", "markUploadStatus : fail->message:${message} code:${code}")
            }
        }.launch {
            AppUrls.create(ApiService::class.java).getShareLink()
        }
    }

    /**
     * describe：分享链接状态
     */
    class LinkState(val link: LinkBean) : ViewState(0)
}

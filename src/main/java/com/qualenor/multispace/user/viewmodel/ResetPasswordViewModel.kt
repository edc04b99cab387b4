/*
 * Drives a two-step password reset: sendCode asks the backend to email a verification code, then
 * resetPassword submits the email, code and new password. Each call turns loading on before
 * launching, and its callbacks turn it off and post one event to the shared events stream:
 * CodeSent or LoginSuccessEvent on success, LoginFailEvent on failure.
 */
package com.qualenor.multispace.user.viewmodel

import android.util.Log
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.RestPasswordReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import api.ApiService
import network.AppUrls
import state.ViewState

class ResetPasswordViewModel : BaseLoginViewModel() {

    /**
     * Posted only after the code email request succeeds.
     */
    class CodeSent : ViewState()

    /**
     * 发送邮箱验证码
     */
    fun sendCode(email: String) {
        /**
         * The response body is never read, so the result type stays Any?.
         */
        val request = createRequest<Any?>()
        setLoading(true)

        request.onLoaded = {
            onSendCodeSuccess(it)
        }
        request.onFail = { code, error ->
            onSendCodeFailed(code, error)
        }

        request.launch {
            val api = AppUrls.service(ApiService::class.java)
            api.sendEmailCode(SendEmailCodeReq(email))
        }
    }

    /**
     * 重置密码
     */
    fun resetPassword(email: String, code: String, newPassword: String) {
        val request = createRequest<Any?>()
        setLoading(true)

        request.onSuccess = {
            onResetSuccess(it)
        }
        request.onFail = { errCode, error ->
            onResetFailed(errCode, error)
        }

        request.launch {
            val api = AppUrls.service(ApiService::class.java)
            // newPassword fills both of the last two fields of the request.
            val req = RestPasswordReq(
                email,
                code,
                newPassword,
                newPassword
            )
            api.resetPassword(req)
        }
    }

    /**
     * 发送验证码成功
     */
    private fun onSendCodeSuccess(result: Any?) {
        // Every callback clears loading, so the indicator turned on at launch does not stay
        // visible.
        setLoading(false)
        events.postValue(CodeSent())
    }

    /**
     * 发送验证码失败
     */
    private fun onSendCodeFailed(code: Int, message: String) {
        setLoading(false)
        // Send failures reuse LoginFailEvent, so the screen handles them like reset failures.
        events.postValue(LoginFailEvent(code, message))
        Log.e("ResetPasswordViewModel", "sendCode failed: code=$code, message=$message")
    }

    /**
     * 重置成功
     */
    private fun onResetSuccess(result: Any?) {
        setLoading(false)
        // A successful reset has no payload; the screen closes on LoginSuccessEvent.
        events.postValue(LoginSuccessEvent(null))
    }

    /**
     * 重置失败
     */
    private fun onResetFailed(code: Int, message: String) {
        setLoading(false)
        events.postValue(LoginFailEvent(code, message))
        Log.e("ResetPasswordViewModel", "resetByCode failed: code=$code, message=$message")
    }
}

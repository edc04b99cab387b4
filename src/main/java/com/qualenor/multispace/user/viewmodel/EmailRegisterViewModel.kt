/*
 * Handles three email actions: sending a verification code, registering with email, password and
 * code, and binding an email to the current account. Each method creates a typed request with
 * newRequest and turns on loading. It then attaches onLoaded and onFail callbacks before execute
 * runs the matching ApiService call. All outcomes reach the UI as ViewState events posted to
 * events. Failures in every method post the shared LoginFailEvent with the server code and
 * message. Registration stores the token like a login, and binding only updates the cached user.
 */
package com.qualenor.multispace.user.viewmodel

import android.util.Log
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.BindEmailReq
import com.qualenor.multispace.bean.BindResp
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.LoginResp
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.firebase.PushTokenReporter
import com.qualenor.multispace.utils.SpaceMMKVUtils
import api.ApiService
import state.ViewState
import network.AppUrls

/**
 * 邮箱注册、发送验证码与绑定邮箱的 ViewModel。
 */
class EmailRegisterViewModel : BaseLoginViewModel() {

    /**
     * 发送邮箱验证码
     */
    fun sendCode(email: String) {
        // The response body is not read, so the type is Any? and any successful result counts as
        // the code being sent.
        val request = newRequest<Any?>()
        setLoading(true)
        request.onLoaded {
            setLoading(false)
            // CodeSentEvent carries no data, so observers only learn that sending succeeded.
            events.postValue(CodeSentEvent())
        }
        request.onFail { code, msg ->
            setLoading(false)
            events.postValue(LoginFailEvent(code, msg))
            Log.e(TAG, "sendCode failed: code=$code, message=$msg")
        }
        request.execute {
            AppUrls.create(ApiService::class.java).sendEmailCode(SendEmailCodeReq(email = email))
        }
    }

    /**
     * 使用邮箱 + 密码 + 验证码 注册
     */
    fun registerByEmail(email: String, password: String, code: String) {
        val request = newRequest<LoginResp>()
        setLoading(true)
        request.onLoaded { resp ->
            setLoading(false)
            // A null response clears loading but posts nothing. A non-null one stores the token,
            // uploads the push token and refreshes user info. Unlike email login, no login type or
            // cached user is written here.
            resp?.let {
                TokenStore.setToken(it.token)
                PushTokenReporter.uploadStored(true)
                getUserInfo()
                events.postValue(LoginSuccessEvent(it.user))
            }
        }
        request.onFail { code, msg ->
            setLoading(false)
            events.postValue(LoginFailEvent(code, msg))
            Log.e(TAG, "registerByEmail failed: code=$code, message=$msg")
        }
        request.execute {
            AppUrls.create(ApiService::class.java).registerByEmail(
                EmailRegisterReq(email = email, password = password, code = code)
            )
        }
    }


    /**
     * 绑定邮箱
     */
    fun bindEmail(email: String, code: String) {
        val request = newRequest<BindResp>()
        setLoading(true)
        request.onLoaded { resp ->
            //更新本地用户缓存
            val spaceMmkvUtils = SpaceMMKVUtils
            // A null response passes null user info to the cache writer.
            spaceMmkvUtils.setUserInfo(resp?.user)
            // RegisterSuccessEvent is posted whether or not the response held a user.
            events.postValue(RegisterSuccessEvent())
        }
        request.onFail { code, msg ->
            setLoading(false)
            events.postValue(LoginFailEvent(code, msg))
            Log.e(TAG, "registerByEmail failed: code=$code, message=$msg")
        }
        request.execute {
            AppUrls.create(ApiService::class.java).bindEmail(
                BindEmailReq(email = email, code = code)
            )
        }
    }


    /** 发送验证码成功事件 */
    class CodeSentEvent : ViewState()

    /** 绑定邮箱成功事件 */
    class RegisterSuccessEvent : ViewState()

    companion object {
        private const val TAG = "EmailRegisterViewModel"
    }
}

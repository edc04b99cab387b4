/*
 * Signs a user in with email and password through the base login ViewModel. The request gets its
 * success and failure callbacks first and is then executed with the API call. On success it stores
 * the token, uploads the stored push token, caches the login type and user, refreshes user info
 * and posts a success event. On failure it posts a fail event and logs the code and message.
 */
package com.qualenor.multispace.user.viewmodel

import android.os.Build
import android.util.Log
import com.pelredex.base.net.TokenStore
import com.blankj.utilcode.util.ScreenUtils
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.EmailLoginReq
import com.qualenor.multispace.bean.LoginResp
import com.qualenor.multispace.firebase.PushTokenReporter
import com.qualenor.multispace.utils.DeviceIdUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import api.ApiService
import appcontext.AppContextHolder
import network.AppUrls

/**
 * 使用邮箱 + 密码 登录的 ViewModel。
 */
class EmailLoginViewModel : BaseLoginViewModel() {

    fun loginByEmail(email: String, password: String) {
        val request = newRequest<LoginResp>()
        setLoading(true)
        request.onLoaded { resp ->
            setLoading(false)
            // A null response clears loading but posts no event, so observers see neither success
            // nor failure.
            resp?.let {
                // The token is saved before the push-token upload and the user-info refresh that
                // follow it.
                TokenStore.setToken(it.token)
                PushTokenReporter.uploadStored(true)
                val spaceMmkvUtils = SpaceMMKVUtils
                spaceMmkvUtils.setLoginType(1)
                spaceMmkvUtils.setUserInfo(it.user)
                getUserInfo()
                events.postValue(LoginSuccessEvent(it.user))
            }
        }
        request.onFail { code, msg ->
            setLoading(false)
            events.postValue(LoginFailEvent(code, msg))
            Log.e(TAG, "loginByEmail failed: code=$code, message=$msg")
        }
        request.execute {
            AppUrls.create(ApiService::class.java).loginByEmail(
                EmailLoginReq(
                    email = email,
                    password = password,
                    deviceType = Build.BRAND,// 设备类型
                    osVersion = Build.VERSION.RELEASE,// 系统版本
                    screenSize = "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}",
                    deviceId = DeviceIdUtils.getDeviceId(AppContextHolder.getContext()) ?: ""
                )
            )
        }
    }

    companion object {
        private const val TAG = "EmailLoginViewModel"
    }
}

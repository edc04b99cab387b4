/*
 * Runs the account actions for the user screens: binding a Google token, logging out, editing the
 * profile, uploading an avatar and cancelling the account. Each request method makes a request
 * with createRequest, registers onLoaded and onFail callbacks, and only then calls execute with
 * the ApiService call. Results reach the screen through stateLiveData events and setLoading. The
 * cached user record in SpaceMMKVUtils is shared state: methods rewrite it on success. uploadImg
 * feeds the uploaded image URL into modifyUserInfo.
 */
package com.qualenor.multispace.user.viewmodel

import appcontext.AppContextHolder
import api.ApiService
import network.AppUrls as ApiClient
import state.ViewState
import androidx.lifecycle.viewModelScope
import com.pelredex.base.net.TokenStore
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.logDebug
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.BindGoogleReq
import com.qualenor.multispace.bean.BindResp
import com.qualenor.multispace.bean.ModifyUserInfo
import com.qualenor.multispace.firebase.PushTokenReporter
import com.qualenor.multispace.utils.ImageUploader
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import kotlinx.coroutines.launch

class UserInfoViewModel: BaseViewModel() {

    /**
     * On success, the cached user is replaced with the response's user, which is null when the
     * loaded value is null.
     */
    fun bindGoogle(token: String?) {
        val proxy = createRequest<BindResp>()
        setLoading(true)
        proxy.onLoaded {
            SpaceMMKVUtils.setUserInfo(it?.user)
            stateLiveData.postValue(HideLoadingEvent())
            setLoading(false)
        }
        proxy.onFail { code, message ->
            setLoading(false)
            stateLiveData.postValue(BaseLoginViewModel.LoginFailEvent(code, message))
        }
        proxy.execute {
            // A null token is sent as an empty string, so the request body is always built.
            val body = BindGoogleReq(token ?: "", 1)
            ApiClient.create(ApiService::class.java).bindGoogle(body)
        }
    }

    /**
     * Only a successful server logout clears local state. The token is set to "", the cached user
     * is cleared, and MainViewModel is reset. On failure the token stays and the server message is
     * shown as a toast.
     */
    fun loginOut() {
        setLoading(true)
        val proxy = createRequest<Any>()
        proxy.onLoaded {
            TokenStore.setToken("")
            SpaceMMKVUtils.setUserInfo(null)
            PushTokenReporter.uploadStored(true)
            MainViewModel.reset()
            stateLiveData.postValue(LogoutDoneEvent())
            setLoading(false)
        }
        proxy.onFail { code, message ->
            stateLiveData.postValue(HideLoadingEvent())
            ToastUtils2.show(AppContextHolder.getContext(), message, ToastUtils2.ToastType.NORMAL)
            setLoading(false)
            logDebug("LogUploadManager", "login : fail->message:$message code:$code")
        }
        proxy.execute {
            ApiClient.create(ApiService::class.java).logout()
        }
    }

    /**
     * This method does not call setLoading(true) itself. uploadImg does that before calling it,
     * and these callbacks turn loading off.
     */
    fun modifyUserInfo(modifyUserInfo: ModifyUserInfo) {
        val proxy = createRequest<Any>()
        proxy.onLoaded {
            // When no user is cached, the callback returns here without posting an event or
            // changing loading.
            val userInfo = SpaceMMKVUtils.getUserInfo() ?: return@onLoaded
            // Only non-empty fields overwrite the cached user. ModifyUserInfo(avatar = url)
            // changes only the avatar and keeps the nickname and account.
            if (!modifyUserInfo.avatar.isNullOrEmpty()) {
                userInfo.avatar = modifyUserInfo.avatar
            }
            if (!modifyUserInfo.nickname.isNullOrEmpty()) {
                userInfo.nickname = modifyUserInfo.nickname
            }
            if (!modifyUserInfo.account.isNullOrEmpty()) {
                userInfo.account = modifyUserInfo.account
            }
            SpaceMMKVUtils.setUserInfo(userInfo)
            stateLiveData.postValue(HideLoadingEvent())
            setLoading(false)
            MainLiveDataHolder.biometricEnabled.postValue(false)
        }
        proxy.onFail { code, message ->
            stateLiveData.postValue(HideLoadingEvent())
            setLoading(false)
            logDebug("LogUploadManager", "login : fail->message:$message code:$code")
        }
        proxy.execute {
            ApiClient.create(ApiService::class.java).modifyUserInfo(modifyUserInfo)
        }
    }

    /**
     * The upload runs in viewModelScope, so it stops with the view model. A null URL ends loading
     * here, and a URL passes that duty to modifyUserInfo.
     */
    fun uploadImg(imagePath: String) {
        setLoading(true)
        viewModelScope.launch {
            //上传图片
            val url = ImageUploader.upload(imagePath, "head_img")
            //上传资料
            if (url != null) {
                modifyUserInfo(ModifyUserInfo(avatar = url))
            } else {
                setLoading(false)
                stateLiveData.postValue(HideLoadingEvent())
                logDebug("LogUploadManager", "uploadImg : fail")
            }
        }
    }

    override fun onCleared() {

    }

    /**
     * This follows loginOut's success path but also resets the invite-code dialog flag and posts
     * LogoutInitiatedEvent. On failure it shows a toast without posting HideLoadingEvent.
     */
    fun accountCancellation() {
        setLoading(true)
        val proxy = createRequest<Any>()
        proxy.onLoaded {
            TokenStore.setToken("")
            SpaceMMKVUtils.setUserInfo(null)
            PushTokenReporter.uploadStored(true)
            SpaceMMKVUtils.setInviteCodeInputDialogShown(false)
            MainViewModel.reset()
            stateLiveData.postValue(LogoutInitiatedEvent())
            setLoading(false)
        }
        proxy.onFail { code, message ->
            logDebug("LogUploadManager", "login : fail->message:$message code:$code")
            ToastUtils2.show(AppContextHolder.getContext(), message, ToastUtils2.ToastType.NORMAL)
            setLoading(false)
        }
        proxy.execute {
            ApiClient.create(ApiService::class.java).accountCancel()
        }
    }

    /**
     * These marker states carry no data and are posted on stateLiveData for observers to match by
     * type.
     */
    class LogoutDoneEvent: ViewState()

    class LogoutInitiatedEvent: ViewState()

    class HideLoadingEvent: ViewState()
}

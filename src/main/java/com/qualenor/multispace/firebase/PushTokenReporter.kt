/*
 * Reads the device's FCM push token, saves it to MMKV and uploads it to the server at most once
 * per token. The path is enableMessaging → onPushTokenReceived → uploadStored → RequestProxy →
 * reportPushToken, with onTokenLoaded and onUploadSuccess as the request callbacks. State is
 * shared through the stored token and its uploaded mark in MMKV, plus two in-memory guards. The
 * uploading flag lets only one request run at a time. The generation counter stops a request that
 * a forced re-upload has replaced from marking its token as uploaded.
 */
package com.qualenor.multispace.firebase

import android.content.Context
import android.util.Log
import com.pelredex.base.net.RequestProxy
import com.pelredex.base.net.bean.BaseBean
import com.pelredex.base.utils.logDebug
import com.google.firebase.messaging.FirebaseMessaging
import com.qualenor.multispace.invite.bean.PushTokenReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import network.AppUrls
import api.ApiService

/**
 * 采集 FCM 推送 token，经 MMKV 去重后上报。
 */
object PushTokenReporter {

    private const val TAG = "PushTokenReporter"

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later uploads can still
     * launch in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 是否有上传请求进行中，防止重复触发 */
    private val uploading = AtomicBoolean(false)

    /** 代次计数器：强制重传时自增，使旧请求的成功回调失效 */
    private val generation = AtomicInteger(0)

    /**
     * 初始化 Firebase 并异步获取推送 token，拿到后交给 [onPushTokenReceived]。
     */
    fun enableMessaging(context: Context) {
        val appContext = context.applicationContext
        FirebaseInitializer.init(appContext)
        // Any throwable from getting the token task is logged and swallowed. No failure listener
        // is attached, so a failed task simply produces no token.
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> onPushTokenReceived(token) }
        } catch (e: Throwable) {
            logDebug(TAG, "enable messaging fail: ${e.message}")
        }
    }

    /**
     * Firebase 拿到 token 后的统一入口：写入 MMKV 并触发去重上报。
     */
    fun onPushTokenReceived(token: String) {
        if (token.isEmpty()) return
        Log.e(TAG, "token:$token")
        // The token is stored first because uploadStored reads the token back from MMKV and
        // ignores the parameter.
        SpaceMMKVUtils.setPushToken(token)
        uploadStored()
    }

    /**
     * If the device id is empty, this suspends until initDeviceId calls back and then checks
     * again. It returns null without a request when the id is still empty.
     */
    suspend fun reportPushToken(pushToken: String): BaseBean<Any>? {
        if (com.pelredex.base.utils.DeviceIdManager.getDeviceId().isEmpty()) {
            logDebug(TAG, "sn empty, wait initDeviceId before reportPushToken")
            suspendCancellableCoroutine<Unit> { cont ->
                com.pelredex.base.utils.DeviceIdManager.initDeviceId {
                    cont.resume(Unit) {}
                }
            }
        }
        if (com.pelredex.base.utils.DeviceIdManager.getDeviceId().isEmpty()) {
            logDebug(TAG, "skip reportPushToken, sn still empty")
            return null
        }
        return AppUrls.create(ApiService::class.java).uploadPushToken(
            PushTokenReq(pushToken)
        )
    }

    /**
     * 上报 MMKV 中存储的 token；[force] 为 true 时清除已上报标记并使旧回调失效。
     */
    fun uploadStored(force: Boolean = false) {
        val token = SpaceMMKVUtils.getPushToken().orEmpty()
        if (token.isEmpty()) return

        // Clearing the mark lets the same token upload again. Bumping the generation makes
        // callbacks holding an older value skip marking their token.
        if (force) {
            SpaceMMKVUtils.clearPushTokenUploaded()
            generation.incrementAndGet()
        }

        if (!force && SpaceMMKVUtils.isPushTokenUploaded(token)) return
        // A call made while a request is in flight returns here. onTokenLoaded re-checks the state
        // afterwards, so such a call is caught up rather than lost.
        if (!uploading.compareAndSet(false, true)) return

        val gen = generation.get()
        val pushToken = token
        RequestProxy<Any>(scope).apply {
            onSuccess { _ -> onUploadSuccess(gen, pushToken) }
            onFail { code, message ->
                logDebug(TAG, "upload push token fail code=$code message=$message")
            }
            onLoaded { _ -> onTokenLoaded(gen, pushToken) }
            request { reportPushToken(pushToken) }
        }
    }

    private fun onTokenLoaded(gen: Int, pushToken: String) {
        // The flag is cleared before any retry so that the retry's compareAndSet can succeed.
        uploading.set(false)
        val currentToken = SpaceMMKVUtils.getPushToken().orEmpty()
        if (currentToken.isEmpty()) return
        // Example: a request captured gen 3, and a forced call during it bumped the counter to 4
        // but returned at the in-flight check. Here 4 != 3, so uploadStored(force = true) runs
        // again. A newer token that is not yet uploaded triggers a non-forced retry instead.
        val tokenReplaced = generation.get() != gen
        val tokenChanged = currentToken != pushToken &&
            !SpaceMMKVUtils.isPushTokenUploaded(currentToken)
        if (tokenReplaced || tokenChanged) {
            uploadStored(force = tokenReplaced)
        }
    }

    /**
     * Only a request whose generation is still current may mark its token uploaded.
     */
    private fun onUploadSuccess(gen: Int, pushToken: String) {
        if (generation.get() == gen) {
            SpaceMMKVUtils.markPushTokenUploaded(pushToken)
        }
    }
}

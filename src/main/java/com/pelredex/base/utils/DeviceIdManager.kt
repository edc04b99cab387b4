/*
 * Keeps one persisted device id in a multi-process MMKV store and fills it on first use.
 * initDeviceId returns at once if an id is stored. Otherwise requestDeviceId tries the OAID, then
 * the Google advertising id, then the Android id on an IO thread, and falls back to a CUSTOM_
 * UUID. The value passes to handleDeviceId, which stores it and only then runs the caller's
 * callback.
 */
package com.pelredex.base.utils

import android.annotation.SuppressLint
import android.provider.Settings
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.mmkv.MMKV
import appcontext.AppContextHolder
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 设备id管理类
 */
object DeviceIdManager {

    private const val TAG = "DeviceIdManager"

    private const val KEY_DEVICE_ID = "DEVICE_ID"

    /**
     * Multi-process mode lets the app's processes share this stored id.
     */
    private val deviceInfoStore: MMKV = MMKV.mmkvWithID("DeviceInfo", MMKV.MULTI_PROCESS_MODE)

    fun getDeviceId(): String {
        // Returns an empty string while nothing is stored, which initDeviceId takes as the cue to
        // look one up.
        return deviceInfoStore.getString(KEY_DEVICE_ID, "") ?: ""
    }

    fun saveDeviceId(deviceId: String) {
        deviceInfoStore.putString(KEY_DEVICE_ID, deviceId)
    }

    /**
     * The callback gets no value, so callers read getDeviceId inside it. It runs on the caller's
     * thread when an id is already stored, otherwise on an IO worker or, after an uncaught
     * failure, on the main thread.
     */
    fun initDeviceId(success: () -> Unit) {
        logDebug(TAG, "initDeviceId : deviceId ${getDeviceId()}")
        val deviceId = getDeviceId()
        if (deviceId.isNotEmpty()) {
            success()
        } else {
            requestDeviceId { id ->
                handleDeviceId(success, id)
            }
        }
    }

    // All-zero ids are placeholders, so a random id is stored instead.
    private fun handleDeviceId(success: () -> Unit, deviceID: String) {
        // Any other value, including a CUSTOM_ UUID from the fallback, is stored unchanged.
        when (deviceID) {
            "0000000000000000000000000000000000000000000000000000000000000000",
            "0000000000000000",
            "00000000000000000000000000000000",
            "00000000-0000-0000-0000-000000000000" -> saveDeviceId(generateUuid())

            else -> saveDeviceId(deviceID)
        }
        logDebug(TAG, "deviceId:${getDeviceId()}")
        return success()
    }

    private fun requestDeviceId(success: (String) -> Unit) {
        // Each call builds its own scope, so no lifecycle cancels the lookup. Exceptions that
        // escape the try blocks, including ones thrown inside success, reach
        // DeviceIdExceptionHandler.
        CoroutineScope(DeviceIdExceptionHandler(success)).launch(Dispatchers.IO) {
            var deviceId = ""
            // A source is tried only when the earlier ones gave an empty string. A thrown
            // exception is logged and counts as empty.
            try {
                deviceId = queryOaid()
            } catch (e: Exception) {
                logDebug(TAG, "getOAID error: ${e.message}")
            }
            if (deviceId.isEmpty()) {
                try {
                    deviceId = queryGoogleAdId()
                } catch (e: Exception) {
                    logDebug(TAG, "getGoogleAdId error: ${e.message}")
                }
                if (deviceId.isEmpty()) {
                    try {
                        deviceId = queryAndroidId()
                    } catch (e: Exception) {
                        logDebug(TAG, "getAndroidId error: ${e.message}")
                    }
                }
            }
            // On this path success always receives a non-empty id.
            if (deviceId.isEmpty()) {
                deviceId = generateUuid()
            }
            success(deviceId)
        }
    }

    /**
     * Bridges the OAID callback to a suspended coroutine. A null OAID or an error resumes with an
     * empty string, so the chain moves on.
     */
    private class OaidCallback(private val continuation: Continuation<String>) : IGetter {
        override fun onOAIDGetComplete(oaid: String?) {
            logDebug(TAG, "oaid:$oaid")
            continuation.resume(oaid ?: "")
        }

        override fun onOAIDGetError(error: Exception) {
            logDebug(TAG, "oaid error: ${error.message}")
            continuation.resume("")
        }
    }

    @SuppressLint("HardwareIds")
    private suspend fun queryAndroidId() = suspendCoroutine<String> {
        val androidId = Settings.Secure.getString(
            AppContextHolder.getContext().applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
        logDebug(TAG, "androidId: $androidId")
        it.resume(androidId)
    }

    private fun generateUuid(): String {
        // For example, CUSTOM_ followed by a 36-character random UUID.
        val uuid = "CUSTOM_${UUID.randomUUID()}"
        logDebug(TAG, "uuid: $uuid")
        return uuid
    }

    private suspend fun queryOaid() = suspendCoroutine<String> {
        logDebug(TAG, "start getOAID")
        // The library is registered again on every query. The coroutine stays suspended until
        // OaidCallback resumes it.
        DeviceIdentifier.register(AppContextHolder.getContext())
        DeviceID.getOAID(AppContextHolder.getContext(), OaidCallback(it))
    }

    private suspend fun queryGoogleAdId() = suspendCoroutine<String> { continuation ->
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext())
        val googleId = adInfo.id
        logDebug(TAG, "googleId: ${adInfo.id} isLimitAdTracking: ${adInfo.isLimitAdTrackingEnabled}")
        continuation.resume(googleId ?: "")
    }

    private class DeviceIdExceptionHandler(private val success: (String) -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logDebug(TAG, "get deviceId error: ${exception.message}")
            // Unlike the normal path, success runs here on the main dispatcher.
            MainScope().launch {
                success(generateUuid())
            }
        }
    }
}

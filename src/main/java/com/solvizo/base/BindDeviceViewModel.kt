/*
 * Binds the install to a distribution channel through two network calls and keeps the resulting
 * channel id in AppPrefs. bindDeviceAndGetDeviceId starts the chain: it waits for DeviceIdManager
 * to produce a device id, then tries a channel passed in from a scheme through schemeBindChannel,
 * and then runs bindDevice. Each step calls the next from its callback, so success runs only after
 * bindDevice either finishes its request or skips it. The companion holds the known channel list,
 * split lazily from one underscore-joined string, along with the checks against it. In both
 * requests the continuation runs from onLoaded, and only onSuccess writes to AppPrefs.
 */
package com.solvizo.base

import api.ApiService
import core.AppGlobals
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.DeviceIdManager
import com.pelredex.base.utils.logDebug
import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.qualenor.multispace.bean.ChannelInfo
import com.qualenor.multispace.utils.AppPrefs
import network.AppUrls

class BindDeviceViewModel : BaseViewModel() {

    companion object {
        const val TAG = "BindDeviceViewModel"

        /**
         * The string starts with an underscore, so index 0 of the split is an empty entry and
         * index 1 holds the first named id. The list is built once, on first access.
         */
        val channelIds: List<String> by lazy {
            val encoded = "_emE1ancAAAAAAAAAAAAAAI4JAO2X_ODg4ODgAAAAAAAAAAAAAAACxK3uRo_Nzc3NzcAAAAAAAAAAAAAAIZIBwTG_NjY2NjYAAAAAAAAAAAAAADXbBW-T_NTU1NTUAAAAAAAAAAAAAAGMgrQOH"
            encoded.split("_").toMutableList()
        }

        /**
         * Read again on every access. If the packaged channel is null or empty, it falls back to
         * the same id that channelIds holds at index 1, so the fallback always passes
         * isValidChannel.
         */
        val defaultChannel: String
            get() = ChannelReaderUtil.getChannel(AppGlobals.getContext()).takeIf { !it.isNullOrEmpty() }
                ?: "emE1ancAAAAAAAAAAAAAAI4JAO2X"

        val secondChannel: String
            get() = channelIds.getOrNull(1).orEmpty()

        /**
         * True when the stored id matches no entry in channelIds.
         */
        fun isChannelUnlisted(): Boolean {
            val channelId = AppPrefs.getChannelId()
            return channelIds.firstOrNull { it == channelId } == null
        }

        fun isGoogleChannel(): Boolean = "google".lowercase() == "google"

        fun isValidChannel(channelId: String): Boolean {
            return channelIds.firstOrNull { it == channelId } != null
        }
    }

    /**
     * An empty stored id is replaced by defaultChannel and saved before validation. An id that is
     * not in channelIds skips the request and calls callback directly.
     */
    fun bindDevice(callback: () -> Unit) {
        var channelId = AppPrefs.getChannelId()
        logDebug(TAG, "mmkvChannelId:$channelId")
        if (channelId.isEmpty()) {
            channelId = defaultChannel
            logDebug(TAG, "buildChannelId: $channelId")
            AppPrefs.setChannelId(channelId)
        }
        if (!isValidChannel(channelId)) {
            callback()
            return
        }
        logDebug(TAG, "start bindDevice")
        request<ChannelInfo>().apply {
            onLoaded = { channelInfo ->
                logDebug(TAG, "bindDevice loaded:")
                callback()
            }
            onSuccess = { channelInfo ->
                logDebug(TAG, "bindDevice success:" + channelInfo?.cid)
                channelInfo?.cid.let {
                    // The server's cid replaces the stored id only when it is non-empty, so a
                    // missing cid leaves the earlier value in place.
                    if (!it.isNullOrEmpty()) {
                        AppPrefs.setNotFirstInstall(false)
                        AppPrefs.setChannelId(it)
                    }
                }
            }
        }.execute {
            AppUrls.create(ApiService::class.java).bindDevice(channelId)
        }
    }

    fun schemeBindChannel(channelId: String?, callback: () -> Unit) {
        logDebug(TAG, "schemeBindChannel channelId:$channelId")
        if (channelId.isNullOrEmpty()) {
            logDebug(TAG, "不满足 scheme 直接绑定渠道条件")
            callback()
            return
        }
        // No stored channel: the package channel must be empty or known; otherwise the stored channel must be known.
        val canBindByScheme =
            AppPrefs.getChannelId().isEmpty() && (defaultChannel.isEmpty() || isValidChannel(defaultChannel)) ||
                    (AppPrefs.getChannelId().isNotEmpty() && isValidChannel(AppPrefs.getChannelId()))
        if (!canBindByScheme) {
            logDebug(TAG, "不满足 scheme 直接绑定渠道条件")
            callback()
            return
        }
        logDebug(TAG, "满足 scheme 直接绑定渠道条件开始进行 channelId 校验")
        request<Any>().apply {
            onLoaded = {
                logDebug(TAG, "schemeBindChannel loaded")
                callback()
            }
            // Storing the scheme channel here means the bindDevice call that follows in the chain
            // sends this id rather than the package default.
            onSuccess = {
                logDebug(TAG, "schemeBindChannel success")
                AppPrefs.setNotFirstInstall(false)
                AppPrefs.setChannelId(channelId)
            }
        }.execute {
            AppUrls.create(ApiService::class.java).bindChannel(channelId)
        }
    }

    fun bindDeviceAndGetDeviceId(channelId: String?, success: () -> Unit) {
        logDebug(TAG, "bindDeviceAndGetDeviceId: $channelId")
        DeviceIdManager.initDeviceId {
            //获取到device_id，在在绑定渠道信息
            schemeBindChannel(channelId) {
                bindDevice {
                    success()
                }
            }
        }
    }
}

/*
 * Keeps one DeviceInfo per process, loaded lazily as JSON from a multi-process MMKV store and
 * written back after each load or init. getDeviceInfo and initDeviceInfo share the cached
 * deviceInfo field, and fillReportMap and toMap flatten objects into string-keyed maps through a
 * Gson round trip.
 */
package com.pelredex.base.utils

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object DeviceHelper {
    private const val TAG = "DeviceHelper"

    private const val DEVICE_INFO_KEY = "DEVICE_INFO"
    private val storage: MMKV = MMKV.mmkvWithID("DeviceInfo", MMKV.MULTI_PROCESS_MODE)
    /**
     * Filled by the first getDeviceInfo or initDeviceInfo call; once set, neither call reads
     * storage again.
     */
    private var deviceInfo: DeviceInfo? = null

    fun getDeviceInfo(): DeviceInfo {
        if (deviceInfo == null) {
            var device = JsonUtils.fromJson(getDeviceInfoJson(), DeviceInfo::class.java)
            // When JsonUtils returns null, a default DeviceInfo is built and saved so later loads
            // find it.
            if (device == null) {
                device = DeviceInfo()
            }
            val json = JsonUtils.toJsonStr(device)
            saveDeviceInfoJson(json)
            deviceInfo = device
        }

        return deviceInfo!!
    }

    private fun getDeviceInfoJson(): String {
        return storage.getString(DEVICE_INFO_KEY, "") ?: ""
    }

    private fun saveDeviceInfoJson(data: String) {
        storage.putString(DEVICE_INFO_KEY, data)
    }

    fun initDeviceInfo() {
        val size = ActivityUtils.getActivityList().size
        logDebug(TAG, "initDeviceInfo activity size:$size")
        if (size == 1) {// 仅有一个 Activity 时保存设备信息
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo()
            }

            // Overwrites whatever JSON is stored with the cached object.
            val json = JsonUtils.toJsonStr(deviceInfo!!)
            saveDeviceInfoJson(json)
        }
    }

    fun fillReportMap(reportMap: MutableMap<String, Any>) {
        val device = getDeviceInfo()
        val json: String = Gson().toJson(device)
        // Gson reads untyped numbers as Double, so an Int field of 1 comes back as 1.0; putAll
        // replaces same-named keys already in reportMap.
        val temp: Map<String, Any> = Gson().fromJson(json, MapTypeToken().type)
        reportMap.putAll(temp)
    }

    /**
     * A subclass lets Gson see the Map<String, Any> type argument at runtime.
     */
    class MapTypeToken : TypeToken<Map<String, Any>>()

    // bean转map
    fun <T> toMap(bean: T): Map<String, Any> {
        val json: String = Gson().toJson(bean)
        return Gson().fromJson(json, MapTypeToken().type)
    }
}

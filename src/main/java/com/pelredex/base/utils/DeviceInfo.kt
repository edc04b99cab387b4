/*
 * Collects a snapshot of device, hardware, network and environment attributes into public
 * read-only properties, each computed once when a DeviceInfo is constructed. The init block runs
 * first, so the shared application context is ready before the property initializers call the
 * private battery, memory and VPN helpers. Most values become strings, yes/no checks become 1 or
 * 0, and @Keep stops the build from shrinking or renaming the class or its properties.
 */
package com.pelredex.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment

import androidx.annotation.Keep

import appcontext.AppContextHolder

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils

@Keep
class DeviceInfo {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this must stay
     * above the properties that reach the context through AppContextHolder.
     */
    init {
        AppContextHolder.instance.ensureInitialized()
    }

    /**
     * A fixed "133", the same on every device.
     */
    val build_version = 133L.toString()
    val device_model = if (DeviceUtils.isTablet()) "Android Tablet" else "Android"
    val device_model_name = "${Build.MODEL}"
    val device_system_name = "Android"
    val device_version = "${Build.VERSION.RELEASE}"
    val device_identifier = "${Build.DEVICE}"
    val device_name = "${Build.PRODUCT}"
    /**
     * For example, an English/US locale gives "en_us".
     */
    val device_locale = Resources.getSystem().configuration.locale.toString().lowercase()
    /**
     * Width and height in pixels joined by " x ", such as "1080 x 2400".
     */
    val device_resolution = "${ScreenUtils.getScreenWidth()} x ${ScreenUtils.getScreenHeight()}"
    val device_network = "${NetworkUtils.getNetworkType().name}"
    val device_carrier_name = "${PhoneUtils.getSimOperatorName()}"
    val device_open_proxy = if (isVPN()) 1 else 0
    val device_disk_size_total = "${FileUtils.getFsTotalSize(Environment.getDataDirectory().path)}"
    /**
     * Used space is total minus available on the data partition, and each size is queried
     * separately, so the two figures can come from slightly different moments.
     */
    val device_disk_size_used = "${FileUtils.getFsTotalSize(Environment.getDataDirectory().path) - FileUtils.getFsAvailableSize(Environment.getDataDirectory().path)}"
    val device_ram_size_total = "${getMemInfo().totalMem}"
    /**
     * Each getMemInfo call makes a fresh query; if the activity service is missing, the fields
     * stay 0 and the text is "0".
     */
    val device_ram_size_used = "${getMemInfo().let { it.totalMem - it.availMem }}"
    /**
     * getBatteryInfo is queried once per battery property; when it returns null, the template
     * yields the text "null" and the charging label falls to its second choice.
     */
    val device_battery_level = "${getBatteryInfo()?.first}"
    val device_battery_state = if (getBatteryInfo()?.second == true) "充电" else "未充电"
    val device_android_battery_capacity = "${getBatteryInfo()?.third}"
    val device_jailbreak = if (DeviceUtils.isDeviceRooted()) 1 else 0
    val device_dpi = "${ScreenUtils.getScreenDensityDpi()}"
    val device_android_phone_type = "${PhoneUtils.getPhoneType()}"
    val device_android_sim_ready = if (PhoneUtils.isSimCardReady()) 1 else 0
    val device_android_adb = if (DeviceUtils.isAdbEnabled()) 1 else 0
    val device_android_sdk_version_code = "${Build.VERSION.SDK_INT}"
    val device_android_android_id = DeviceUtils.getAndroidID()
    val device_android_mac = "${DeviceUtils.getMacAddress()}"
    val device_android_manufacturer = "${Build.MANUFACTURER}"
    /**
     * Renders the list form, e.g. "[arm64-v8a, armeabi-v7a]".
     */
    val device_android_abis = "${Build.SUPPORTED_ABIS.toList()}"
    val device_android_emulator = if (DeviceUtils.isEmulator()) 1 else 0
    val device_android_development_settings_enabled = if (DeviceUtils.isDevelopmentSettingsEnabled()) 1 else 0
    val device_android_unique_device_id = "${DeviceUtils.getUniqueDeviceId()}"
    val device_android_display = "${Build.DISPLAY}"
    val device_android_bootloader = "${Build.BOOTLOADER}"
    val device_android_radio_version = "${Build.getRadioVersion()}"

    /**
     * Returns null only when the battery service cannot be obtained; otherwise the first and third
     * entries both come from BATTERY_PROPERTY_CAPACITY, with the third as text.
     */
    private fun getBatteryInfo(): Triple<Int, Boolean, String>? {
        val batteryManager = AppContextHolder.instance.getContext().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            ?: return null
        val information = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val isCharging = batteryManager.isCharging
        return Triple<Int, Boolean, String>(level, isCharging, "${information}")
    }

    private fun getMemInfo(): ActivityManager.MemoryInfo {
        val mActivityManager = AppContextHolder.instance.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val minfo = ActivityManager.MemoryInfo()
        mActivityManager?.getMemoryInfo(minfo)
        return minfo
    }

    // The active network counts as a VPN when it lacks the NOT_VPN capability.
    private fun isVPN(): Boolean {
        // Any missing piece (the service, the active network or its capabilities) makes the result
        // false rather than reporting a VPN.
        val cm = AppContextHolder.instance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val n = cm.activeNetwork ?: return false
        val nc = cm.getNetworkCapabilities(n) ?: return false
        return !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
    }

}

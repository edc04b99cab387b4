package com.qualenor.multispace.utils

import com.tencent.mmkv.MMKV

/**
 * Device privacy for cloned apps: while on, each clone is shown a simulated device identity of
 * its own. A VIP feature: the stored switch counts only while the user holds VIP rights.
 */
object DevicePrivacyUtils {
    private const val KEY_ENABLED = "device_privacy_enabled"
    private const val KEY_IDENTITY = "device_identity_"

    private val kv: MMKV by lazy { MMKV.mmkvWithID("DevicePrivacy", MMKV.MULTI_PROCESS_MODE) }

    fun isPrivacyEnabled(): Boolean =
        kv.getBoolean(KEY_ENABLED, false) && SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())

    /** Turning it on needs VIP rights; without them the switch stays off. */
    fun setEnabled(enable: Boolean) {
        kv.putBoolean(KEY_ENABLED, enable && SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()))
    }

    /** A clone with a simulated identity is set up on its first start, which then takes longer. */
    fun isWarningEnabled(): Boolean = isPrivacyEnabled()

    /** The identity generation of one clone; a reset moves it on, so the next start gets a new one. */
    private fun identityGeneration(packageName: String, userId: Int): Int =
        kv.getInt(KEY_IDENTITY + userId + "/" + packageName, 0)

    fun resetDeviceSpoof(packageName: String, userId: Int) {
        kv.putInt(KEY_IDENTITY + userId + "/" + packageName, identityGeneration(packageName, userId) + 1)
    }
}

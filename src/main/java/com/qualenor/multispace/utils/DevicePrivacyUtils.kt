package com.qualenor.multispace.utils

import com.tencent.mmkv.MMKV

/**
 * The simulated-device privacy switch and each clone's simulated identity. The switch is a VIP
 * feature: it reads as on only while the stored rights show a VIP (BaseLoginViewModel turns it off
 * when they do not).
 */
object DevicePrivacyUtils {

    private const val KEY_PRIVACY_ENABLED = "device_privacy_enabled"
    private const val KEY_SPOOF_PREFIX = "device_spoof_"

    private val kv: MMKV by lazy { MMKV.mmkvWithID("DevicePrivacy", MMKV.MULTI_PROCESS_MODE) }

    fun isPrivacyEnabled(): Boolean =
        kv.getBoolean(KEY_PRIVACY_ENABLED, false) && SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())

    fun setEnabled(enabled: Boolean) {
        kv.putBoolean(KEY_PRIVACY_ENABLED, enabled)
    }

    /** The launch screen warns that the clone runs with a simulated device while privacy is on. */
    fun isWarningEnabled(): Boolean = isPrivacyEnabled()

    /** Forgets the clone's simulated identity, so it gets a fresh one on its next start. */
    fun resetDeviceSpoof(packageName: String, userId: Int) {
        kv.removeValueForKey("$KEY_SPOOF_PREFIX${userId}_$packageName")
    }
}

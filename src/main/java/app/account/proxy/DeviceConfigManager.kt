/*
 * Keeps one DeviceConfig per clone id as JSON in an MMKV store opened in multi-process mode, so
 * the app's processes share it. getConfig yields null when the key is absent or the text fails to
 * parse.
 */
package app.account.proxy

import com.pelredex.base.utils.JsonUtils
import com.tencent.mmkv.MMKV

/** The device profile each clone id presents (when enabled), kept per clone id. */
class DeviceConfigManager private constructor() {

    class DeviceConfig {
        var enabled: Boolean = false
        var updateTime: Long = 0L

        /** Stamps the change. */
        fun update() {
            // This only stamps memory; saveConfig must follow for the stamp to persist.
            updateTime = System.currentTimeMillis()
        }
    }

    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("device_config", MMKV.MULTI_PROCESS_MODE) }

    fun getConfig(userId: Int): DeviceConfig? {
        val json = mmkv.getString(key(userId), null) ?: return null
        return runCatching { JsonUtils.fromJson(json, DeviceConfig::class.java) }.getOrNull()
    }

    fun saveConfig(userId: Int, config: DeviceConfig) {
        mmkv.putString(key(userId), JsonUtils.toJson(config))
    }

    /**
     * For example, clone id 3 maps to config_3.
     */
    private fun key(userId: Int) = "config_$userId"

    companion object {
        @JvmStatic
        val instance: DeviceConfigManager by lazy { DeviceConfigManager() }
    }
}

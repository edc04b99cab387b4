/*
 * A binder service that holds fake-location configs keyed by user id and then by package name,
 * plus a global switch. After each change it saves through FakeLocationPersister. The singleton
 * loads the saved state when it is constructed. Each per-package call returns early for an empty
 * package, and each call locks on the config map.
 */
package app.location

import android.text.TextUtils

import com.telsalor.appguard.remote.vloc.AGLocation
import com.telsalor.appguard.remote.vloc.AGLocationConfig

import collection.SparseMap
import ipc.IFakeLocationManager

class FakeLocationService : IFakeLocationManager.Stub() {

    companion object {
        val instance = FakeLocationService()

        @JvmStatic
        fun get(): FakeLocationService = instance
    }

    /**
     * Volatile so that reads outside the lock see the latest value.
     */
    @Volatile
    var mGlobalEnabled = true

    val mLocationConfigs = SparseMap<HashMap<String, AGLocationConfig>>()

    /**
     * Declared before the init block so the persister exists when load runs, because Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val persister = FakeLocationPersister(this)

    init {
        persister.load()
    }

    /**
     * Inserts an empty user map and a default config when either is missing, so it must run under
     * the map lock. Because of this, getLocationConfig also creates entries, but it does not save
     * them.
     */
    fun getOrCreateConfig(pkg: String, userId: Int): AGLocationConfig {
        var map = mLocationConfigs.get(userId)
        if (map == null) {
            map = HashMap<String, AGLocationConfig>()
            mLocationConfigs.put(userId, map)
        }
        var config = map[pkg]
        if (config == null) {
            config = AGLocationConfig()
            map[pkg] = config
        }
        return config
    }

    override fun setFakeEnabled(pkg: String?, userId: Int, enabled: Boolean) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        synchronized(mLocationConfigs) {
            val config = getOrCreateConfig(pkg!!, userId)
            // The file is saved only when the flag actually changes.
            if (config.enabled != enabled) {
                config.enabled = enabled
                persister.save()
            }
        }
    }

    override fun setFakeLocation(pkg: String?, userId: Int, location: AGLocation?) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        synchronized(mLocationConfigs) {
            val config = getOrCreateConfig(pkg!!, userId)
            config.location = location
            // Setting a location also turns faking on and changes mode 0 to 1. A null location
            // clears the stored location but leaves the enabled flag unchanged.
            if (location != null) {
                config.enabled = true
                if (config.mode == 0) {
                    config.mode = 1
                }
            }
            persister.save()
        }
    }

    override fun updateLocationConfig(pkg: String?, userId: Int, config: AGLocationConfig?) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        synchronized(mLocationConfigs) {
            var map = mLocationConfigs.get(userId)
            if (map == null) {
                map = HashMap<String, AGLocationConfig>()
                mLocationConfigs.put(userId, map)
            }
            // A null config removes the package's entry; the file is saved in either case, even if
            // nothing was stored.
            if (config == null) {
                map.remove(pkg!!)
            } else {
                map[pkg!!] = config
            }
            persister.save()
        }
    }

    override fun clearLocationConfig(pkg: String?, userId: Int) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        synchronized(mLocationConfigs) {
            val map = mLocationConfigs.get(userId)
            if (map != null) {
                // The file is saved only if an entry was actually removed.
                if (map.remove(pkg!!) != null) {
                    persister.save()
                }
            }
        }
    }

    override fun getLocationConfig(pkg: String?, userId: Int): AGLocationConfig {
        if (TextUtils.isEmpty(pkg)) {
            // An empty package gets a new default config that is not stored anywhere.
            return AGLocationConfig()
        }
        return synchronized(mLocationConfigs) {
            getOrCreateConfig(pkg!!, userId)
        }
    }

    override fun setGlobalFakeEnabled(enabled: Boolean) {
        synchronized(mLocationConfigs) {
            if (mGlobalEnabled != enabled) {
                mGlobalEnabled = enabled
                persister.save()
            }
        }
    }

    override fun isGlobalFakeEnabled(): Boolean {
        synchronized(mLocationConfigs) {
            return mGlobalEnabled
        }
    }

    override fun isFakeEnabled(pkg: String?, userId: Int): Boolean {
        if (TextUtils.isEmpty(pkg)) {
            return false
        }
        synchronized(mLocationConfigs) {
            // These read-only queries return false or null for missing entries instead of creating
            // them.
            val map = mLocationConfigs.get(userId) ?: return false
            return map[pkg]?.enabled ?: false
        }
    }

    override fun getFakeLocation(pkg: String?, userId: Int): AGLocation? {
        if (TextUtils.isEmpty(pkg)) {
            return null
        }
        synchronized(mLocationConfigs) {
            val map = mLocationConfigs.get(userId) ?: return null
            return map[pkg]?.location
        }
    }
}

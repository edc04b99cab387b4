// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps the label and icon of each installed clone package in memory; filled at install, and on a
// miss read again through the PackageManager from the host's app or the clone's APK.
package com.telsalor.appguard.helper

import android.graphics.drawable.Drawable
import com.telsalor.appguard.os.AGRuntime
import service.GuestPackageManager

object InstalledInfoCache {

    class Item(val packageName: String, val label: String?, val icon: Drawable?)

    private val items = HashMap<String, Item>()

    val instance: InstalledInfoCache
        get() = this

    @JvmStatic
    fun getItem(packageName: String): Item? {
        synchronized(items) { items[packageName]?.let { return it } }
        val item = load(packageName) ?: return null
        synchronized(items) { items[packageName] = item }
        return item
    }

    @JvmStatic
    fun put(packageName: String, label: String?, icon: Drawable?) {
        synchronized(items) { items[packageName] = Item(packageName, label, icon) }
    }

    @JvmStatic
    fun remove(packageName: String) {
        synchronized(items) { items.remove(packageName) }
    }

    private fun load(packageName: String): Item? {
        val installed = GuestPackageManager.instance.getInstalledAppInfo(packageName) ?: return null
        val userId = installed.userIds.firstOrNull() ?: 0
        val info = GuestPackageManager.instance.getApplicationInfo(packageName, 0, userId) ?: return null
        val pm = AGRuntime.get().context.packageManager
        val label = runCatching { info.loadLabel(pm).toString() }.getOrNull()
        val icon = runCatching { info.loadIcon(pm) }.getOrNull()
        return Item(packageName, label, icon)
    }
}

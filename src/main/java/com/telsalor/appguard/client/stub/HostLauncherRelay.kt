/*
 * Receives package install and removal events, either as broadcasts or replayed from a file
 * buffer, and copies them into another module's singletons through reflection. onReceive reads the
 * package, user id and removed flag, then hands off to publish or remove. Both paths build an
 * AppInstallRecord, update the guest install records and the space app lists, and post the record
 * to a LiveData taken from DelayAction. Every reflected singleton comes from instance(), and a
 * null lookup quietly ends that step. appendPending and drainPending share a lock-guarded file, so
 * events saved earlier are replayed later through the same onReceive path.
 */
package com.telsalor.appguard.client.stub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import logging.AppLog
import java.io.File
import java.io.RandomAccessFile
import java.lang.reflect.Modifier

/**
 * 收到安裝/移除事件後,用反射寫 host 的 MMKV 安裝紀錄、更新 space 的 appList,
 * 並 post 到 `DelayAction` 的 LiveData。
 */
class HostLauncherRelay : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A missing or empty package drops the event; the user id defaults to 0 and removed
        // defaults to false, which selects the install path.
        val pkg = intent.getStringExtra(EXTRA_PKG) ?: return
        if (pkg.isEmpty()) return
        val userId = intent.getIntExtra(EXTRA_USER_ID, 0)
        val removed = intent.getBooleanExtra(EXTRA_REMOVED, false)

        // Any reflection failure below is caught here and only logged, so a broken lookup never
        // escapes the receiver.
        runCatching {
            AppLog.d(
                TAG,
                "host launcher pkg=$pkg user=$userId removed=$removed"
            )
            if (removed) remove(pkg, userId) else publish(pkg, userId)
        }.onFailure {
            AppLog.d(
                TAG,
                "host launcher ${it.javaClass.simpleName}: ${it.message}"
            )
        }
    }

    private fun publish(pkg: String, userId: Int) {
        val record = newRecord(pkg, userId) ?: return // 反射建 record
        addGuestRecord(record)
        val live = installLiveData("getInstallSuccess") ?: return // 拿 LiveData
        // observerCount returns 0 on any error, so when the observer field can't be read the
        // record is also written into a space directly.
        val obs = observerCount(live)
        if (obs == 0) addToSelectedSpace(record) // 沒有 observer 時自己寫進選中的 space
        live.javaClass.getMethod("postValue", Any::class.java).invoke(live, record)
    }

    private fun remove(pkg: String, userId: Int) {
        // The record is built before the delete so it can be posted afterwards; a failure inside
        // the delete block is only logged.
        val record = newRecord(pkg, userId)
        try {
            val utils = instance("com.solvizo.base.guestapp.GuestAppMMKVUtils") ?: return
            val cls = utils.javaClass
            val m = cls.getMethod(
                "delInstallAppRecord",
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
            m.invoke(utils, pkg, userId, 1)
        } catch (e: Throwable) {
            AppLog.d(
                TAG,
                "del record ${e.javaClass.simpleName}: ${e.message}"
            )
        }
        // Runs even when the guest record delete failed, because that exception is caught above.
        removeFromSpaces(pkg, userId)
        if (record != null) {
            val live = installLiveData("getUnInstallSuccess") ?: return
            val m = live.javaClass.getMethod("postValue", Any::class.java)
            m?.invoke(live, record)
        }
    }

    /** 把 [pkg],[userId] 從所有 space appList 拿掉(寫回)。 */
    private fun removeFromSpaces(pkg: String, userId: Int) {
        val spaceUtil = instance("com.qualenor.multispace.utils.SpaceMMKVUtils") ?: return
        val all = spaceUtil.javaClass.getMethod("getAllSpace").invoke(spaceUtil) as? List<Any> ?: return
        val setM = spaceUtil.javaClass.methods.firstOrNull {
            it.name == "setSpaceApp" && it.parameterTypes.size == 1
        } ?: return
        all.forEach { space ->
            val apps = space?.javaClass?.getMethod("getAppList")?.invoke(space) as? MutableList<Any> ?: return@forEach
            val removed = apps.removeAll { sameApp(it, pkg, userId) }
            if (removed) {
                setM.invoke(spaceUtil, space)
            }
        }
    }

    private fun addGuestRecord(record: Any) {
        val utils = instance("com.solvizo.base.guestapp.GuestAppMMKVUtils") ?: return
        val cls = utils.javaClass
        val add = cls.methods.firstOrNull {
            it.name == "addInstallAppRecord" && it.parameterTypes.size == 1
        } ?: return
        add.invoke(utils, record)
    }

    private fun addToSelectedSpace(record: Any) {
        val spaceUtil = instance("com.qualenor.multispace.utils.SpaceMMKVUtils") ?: return
        val all = spaceUtil.javaClass.getMethod("getAllSpace").invoke(spaceUtil) as? List<Any> ?: return
        // Picks the first space whose isSelected returns true, otherwise the last space; an empty
        // space list ends the method.
        val selected = all.firstOrNull {
            val isSelected = it?.javaClass?.getMethod("isSelected")
            it != null && isSelected != null && isSelected.invoke(it) == true
        } ?: all.lastOrNull() ?: return

        val apps = selected.javaClass.getMethod("getAppList").invoke(selected) as? MutableList<Any> ?: return
        // The duplicate check compares package name and user id, so replaying the same install
        // does not add the app twice.
        if (contains(apps, record)) return
        apps.add(record)
        spaceUtil.javaClass.methods.firstOrNull {
            it.name == "setSpaceApp" && it.parameterTypes.size == 1
        }?.invoke(spaceUtil, selected)
    }

    private fun contains(apps: List<Any>, record: Any): Boolean {
        val rec = record.javaClass.getMethod("getPackageName").invoke(record) as? String
        // A record whose user id can't be read as an Int counts as not contained.
        val rid = record.javaClass.getMethod("getUserId").invoke(record) as? Int ?: return false
        return apps.any { sameApp(it, rec, rid) }
    }

    private fun sameApp(item: Any, pkg: String?, userId: Int): Boolean {
        val p = item.javaClass.getMethod("getPackageName").invoke(item) as? String
        val u = item.javaClass.getMethod("getUserId").invoke(item) as? Int
        // A match needs equal package names and a non-null, equal user id; a null package on both
        // sides also matches.
        return p == pkg && u != null && u == userId
    }

    private fun observerCount(live: Any): Int = runCatching {
        // Reads a private observer list from the LiveData object; any failure or non-list value
        // counts as 0 observers.
        val f = live.javaClass.getDeclaredField("observerListData").apply { isAccessible = true }
        (f.get(live) as? List<*>)?.size ?: 0
    }.getOrDefault(0)

    private fun installLiveData(name: String): Any? {
        val obj = instance("com.solvizo.base.guestapp.DelayAction") ?: return null
        val f = obj.javaClass.getMethod(name)
        return f.invoke(obj)
    }

    @Suppress("UNCHECKED_CAST")
    private fun instance(className: String): Any? = runCatching {
        // Looks for a public INSTANCE field first, then for the first static field whose type is
        // the class itself; a missing class or field gives null.
        val c = Class.forName(className)
        val f = c.fields.firstOrNull { it.name == "INSTANCE" }
            ?: c.declaredFields.firstOrNull { Modifier.isStatic(it.modifiers) && it.type == c }
            ?: return null
        f.isAccessible = true
        f.get(null)
    }.getOrNull()

    private fun newRecord(pkg: String, userId: Int): Any? {
        val cls = AppInstallRecord::class.java
        val ctor = cls.getConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType
        )
        return ctor.newInstance(pkg, userId, "", 1, System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "PackageInstaller"

        const val EXTRA_PKG = "_AG_|_pkg_"
        const val EXTRA_USER_ID = "_AG_|_user_id_"
        const val EXTRA_REMOVED = "_AG_|_removed_"
        private const val INSTALL_FROM = 1

        /** 待辦事件的緩衝檔名。 */
        private const val PENDING_NAME = "ag_host_launcher_pending"

        /**
         * 把一筆事件以 `pkg\tuserId\tremoved` 一行附加到緩衝檔,寫入時持有檔案鎖。
         */
        fun appendPending(ctx: Context, pkg: String, userId: Int, removed: Boolean) {
            // Each event becomes one tab-separated line. The exclusive lock is held while the
            // write position is moved to the end, so concurrent appends don't overlap.
            val f = File(ctx.filesDir, PENDING_NAME)
            RandomAccessFile(f, "rw").use { raf ->
                val lock = raf.channel.lock()
                try {
                    raf.seek(raf.length())
                    raf.write("$pkg\t$userId\t${if (removed) 1 else 0}\n".toByteArray(Charsets.UTF_8))
                } finally {
                    lock.release()
                }
            }
        }

        /**
         * 把緩衝的事件用 [HostLauncherRelay] 同一份 post/add/remove 邏輯重放。
         * 讀出 → truncate 必須同一個鎖內原子完成。
         */
        fun drainPending(ctx: Context) {
            val f = File(ctx.filesDir, PENDING_NAME)
            if (!f.exists() || f.length() == 0L) return
            val lines = RandomAccessFile(f, "rw").use { raf ->
                val lock = raf.channel.lock()
                try {
                    // Reading and truncating both happen under one lock, so an append waiting on
                    // that lock writes into the emptied file and not into data already read.
                    val len = raf.length().toInt()
                    // This return leaves drainPending itself; the finally still releases the lock
                    // and use still closes the file.
                    if (len <= 0) return
                    val bytes = ByteArray(len)
                    raf.readFully(bytes)
                    raf.setLength(0)
                    String(bytes, Charsets.UTF_8).lineSequence().filter { it.isNotBlank() }.toList()
                } finally {
                    lock.release()
                }
            }
            // A fresh receiver instance replays each line by calling onReceive directly, so it
            // follows the same publish or remove path as a broadcast.
            val relay = HostLauncherRelay()
            for (line in lines) {
                val parts = line.split('\t')
                // Lines with fewer than three fields are skipped, a bad user id becomes 0, and
                // only "1" in the third field means removal. Example: "com.x\t10\t1" removes com.x
                // for user 10.
                if (parts.size < 3) continue
                val intent = Intent().apply {
                    putExtra(EXTRA_PKG, parts[0])
                    putExtra(EXTRA_USER_ID, parts[1].toIntOrNull() ?: 0)
                    putExtra(EXTRA_REMOVED, parts[2] == "1")
                }
                relay.onReceive(ctx, intent)
            }
        }
    }
}

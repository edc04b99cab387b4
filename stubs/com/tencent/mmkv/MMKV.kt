// Stand-in for the MMKV key-value store: not the vendor's code. The served MMKV needs its native
// library, which does not load here. This one keeps each store (one per id) in a file under
// <files dir>/mmkv of the context given to initialize(), so values survive a restart of the app.
// Getters return the caller's default when a key is missing. Access is synchronized per store,
// and a store reloads its file when another process has rewritten it (MULTI_PROCESS_MODE).
package com.tencent.mmkv

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException

class MMKV private constructor(private val id: String) {

    // Under the folder of the latest initialize(): a new start of the app (a new Robolectric
    // application) reads its own files, as a new process would.
    private val file: File get() = File(root(), fileName(id))
    private var loadedFile: File? = null

    private val values = LinkedHashMap<String, Any>()
    private var loadedStamp = -1L to -1L

    // --- SharedPreferences-style setters and getters ---

    fun putString(key: String, value: String?): MMKV = apply { set(key, value) }
    fun putStringSet(key: String, value: Set<String>?): MMKV = apply { set(key, value?.let { LinkedHashSet(it) }) }
    fun putInt(key: String, value: Int): MMKV = apply { set(key, value) }
    fun putLong(key: String, value: Long): MMKV = apply { set(key, value) }
    fun putFloat(key: String, value: Float): MMKV = apply { set(key, value) }
    fun putBoolean(key: String, value: Boolean): MMKV = apply { set(key, value) }

    fun getString(key: String, defValue: String?): String? = get(key) as? String ?: defValue
    @Suppress("UNCHECKED_CAST")
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
        (get(key) as? Set<String>)?.let { LinkedHashSet(it) } ?: defValues
    fun getInt(key: String, defValue: Int): Int = (get(key) as? Number)?.toInt() ?: defValue
    fun getLong(key: String, defValue: Long): Long = (get(key) as? Number)?.toLong() ?: defValue
    fun getFloat(key: String, defValue: Float): Float = (get(key) as? Number)?.toFloat() ?: defValue
    fun getBoolean(key: String, defValue: Boolean): Boolean = get(key) as? Boolean ?: defValue

    // --- encode / decode ---

    fun encode(key: String, value: Boolean): Boolean = set(key, value)
    fun encode(key: String, value: Int): Boolean = set(key, value)
    fun encode(key: String, value: Long): Boolean = set(key, value)
    fun encode(key: String, value: Float): Boolean = set(key, value)
    fun encode(key: String, value: Double): Boolean = set(key, value)
    fun encode(key: String, value: String?): Boolean = set(key, value)
    fun encode(key: String, value: Set<String>?): Boolean = set(key, value?.let { LinkedHashSet(it) })
    fun encode(key: String, value: ByteArray?): Boolean = set(key, value?.copyOf())

    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = getLong(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float = getFloat(key, defaultValue)
    fun decodeDouble(key: String, defaultValue: Double = 0.0): Double =
        (get(key) as? Number)?.toDouble() ?: defaultValue
    fun decodeString(key: String, defaultValue: String? = null): String? = getString(key, defaultValue)
    fun decodeStringSet(key: String, defaultValue: Set<String>? = null): Set<String>? =
        getStringSet(key, defaultValue)
    fun decodeBytes(key: String, defaultValue: ByteArray? = null): ByteArray? =
        (get(key) as? ByteArray)?.copyOf() ?: defaultValue

    // --- keys ---

    fun containsKey(key: String): Boolean = synchronized(this) { refresh(); values.containsKey(key) }

    fun allKeys(): Array<String>? = synchronized(this) { refresh(); values.keys.toTypedArray() }

    fun count(): Long = synchronized(this) { refresh(); values.size.toLong() }

    fun removeValueForKey(key: String) {
        synchronized(this) {
            refresh()
            if (values.remove(key) != null) save()
        }
    }

    fun removeValuesForKeys(keys: Array<String>) {
        synchronized(this) {
            refresh()
            var changed = false
            for (key in keys) changed = values.remove(key) != null || changed
            if (changed) save()
        }
    }

    fun remove(key: String): MMKV = apply { removeValueForKey(key) }

    fun clearAll() {
        synchronized(this) {
            values.clear()
            save()
        }
    }

    fun mmapID(): String = id

    // --- storage ---

    // A null value removes the key, as the callers expect from put/encode with null.
    private fun set(key: String, value: Any?): Boolean = synchronized(this) {
        refresh()
        if (value == null) values.remove(key) else values[key] = value
        save()
    }

    private fun get(key: String): Any? = synchronized(this) {
        refresh()
        values[key]
    }

    private fun stamp(): Pair<Long, Long> =
        if (file.exists()) file.lastModified() to file.length() else 0L to 0L

    // Reads the file again when it changed since this store last read or wrote it.
    private fun refresh() {
        val now = stamp()
        if (now == loadedStamp && file == loadedFile) return
        values.clear()
        if (file.exists()) {
            try {
                DataInputStream(file.inputStream().buffered()).use { input ->
                    val count = input.readInt()
                    repeat(count) {
                        val key = input.readUTF()
                        values[key] = readValue(input)
                    }
                }
            } catch (e: IOException) {
                // A damaged file leaves the store empty, as a fresh one would be.
                values.clear()
            }
        }
        loadedStamp = now
        loadedFile = file
    }

    // Writes a temp file and renames it over the old one, so a reader never sees half a file.
    private fun save(): Boolean {
        return try {
            file.parentFile?.mkdirs()
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { out ->
                out.writeInt(values.size)
                for ((key, value) in values) {
                    out.writeUTF(key)
                    writeValue(out, value)
                }
            }
            val tmp = File(file.parentFile, file.name + ".tmp")
            tmp.writeBytes(bytes.toByteArray())
            if (!tmp.renameTo(file)) {
                file.writeBytes(bytes.toByteArray())
                tmp.delete()
            }
            loadedStamp = stamp()
            loadedFile = file
            true
        } catch (e: IOException) {
            false
        }
    }

    private fun writeValue(out: DataOutputStream, value: Any) {
        when (value) {
            is Boolean -> { out.writeByte(T_BOOL); out.writeBoolean(value) }
            is Int -> { out.writeByte(T_INT); out.writeInt(value) }
            is Long -> { out.writeByte(T_LONG); out.writeLong(value) }
            is Float -> { out.writeByte(T_FLOAT); out.writeFloat(value) }
            is Double -> { out.writeByte(T_DOUBLE); out.writeDouble(value) }
            is String -> { out.writeByte(T_STRING); writeString(out, value) }
            is ByteArray -> { out.writeByte(T_BYTES); out.writeInt(value.size); out.write(value) }
            is Set<*> -> {
                out.writeByte(T_SET)
                out.writeInt(value.size)
                for (item in value) writeString(out, item.toString())
            }
            else -> throw IOException("unsupported value type ${value.javaClass}")
        }
    }

    private fun readValue(input: DataInputStream): Any = when (val type = input.readByte().toInt()) {
        T_BOOL -> input.readBoolean()
        T_INT -> input.readInt()
        T_LONG -> input.readLong()
        T_FLOAT -> input.readFloat()
        T_DOUBLE -> input.readDouble()
        T_STRING -> readString(input)
        T_BYTES -> ByteArray(input.readInt()).also { input.readFully(it) }
        T_SET -> LinkedHashSet<String>().also { set -> repeat(input.readInt()) { set.add(readString(input)) } }
        else -> throw IOException("unknown value type $type")
    }

    // writeUTF is limited to 64 KB, and stored JSON lists can be longer.
    private fun writeString(out: DataOutputStream, value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        out.writeInt(bytes.size)
        out.write(bytes)
    }

    private fun readString(input: DataInputStream): String {
        val bytes = ByteArray(input.readInt())
        input.readFully(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private const val DEFAULT_ID = "mmkv.default"
        private const val T_BOOL = 1
        private const val T_INT = 2
        private const val T_LONG = 3
        private const val T_FLOAT = 4
        private const val T_DOUBLE = 5
        private const val T_STRING = 6
        private const val T_BYTES = 7
        private const val T_SET = 8

        @Volatile
        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        /** Sets the folder for all stores: <files dir>/mmkv. Returns its path. */
        @JvmStatic
        fun initialize(context: Context): String {
            val dir = File(context.applicationContext?.filesDir ?: context.filesDir, "mmkv")
            dir.mkdirs()
            rootDir = dir
            return dir.absolutePath
        }

        @JvmStatic
        fun getRootDir(): String? = rootDir?.absolutePath

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV = mmkvWithID(mmapID, SINGLE_PROCESS_MODE)

        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = synchronized(instances) {
            instances.getOrPut(mmapID) { MMKV(mmapID) }
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID(DEFAULT_ID)

        // This store does not encrypt: a non-null cryptKey is ignored.
        @JvmStatic
        fun defaultMMKV(mode: Int, cryptKey: String?): MMKV = mmkvWithID(DEFAULT_ID, mode)

        private fun fileName(id: String): String =
            id.replace(Regex("[^A-Za-z0-9._-]"), "_")

        // Without initialize() the store falls back to the running application's files dir,
        // found through ActivityThread; with neither it fails as the library does.
        private fun root(): File {
            rootDir?.let { return it }
            val app = try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null) as? Context
            } catch (e: Exception) {
                null
            }
            checkNotNull(app) { "MMKV.initialize(context) must be called first" }
            initialize(app)
            return rootDir!!
        }
    }
}

// Stand-in for the virtual-space engine's package parser (a host program, not rebuilt here): not
// the engine's code. Keeps no state: reads an APK's binary AndroidManifest.xml and returns its
// package name and its activities (and activity aliases) with their intent filters.
package com.telsalor.appguard.server.pm.parser

import android.content.IntentFilter
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipFile

object AGPackageParser {

    class AGPackage(val packageName: String?, val activities: List<Activity>)

    class Activity(val className: String?, val intents: List<IntentInfo>)

    class IntentInfo(val filter: IntentFilter)

    private const val CHUNK_STRING_POOL = 0x0001
    private const val CHUNK_RESOURCE_MAP = 0x0180
    private const val CHUNK_START_ELEMENT = 0x0102
    private const val CHUNK_END_ELEMENT = 0x0103
    private const val ATTR_NAME = 0x01010003
    private const val TYPE_STRING = 0x03
    private const val UTF8_FLAG = 0x100

    @JvmStatic
    @Throws(IOException::class)
    fun parse(file: File): AGPackage {
        val manifest = ZipFile(file).use { zip ->
            val entry = zip.getEntry("AndroidManifest.xml") ?: throw IOException("no manifest in $file")
            zip.getInputStream(entry).use { it.readBytes() }
        }
        return parseManifest(manifest)
    }

    private fun parseManifest(bytes: ByteArray): AGPackage {
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        if (bytes.size < 8 || u16(buf, 0) != 0x0003) throw IOException("not a binary manifest")
        var strings = emptyList<String>()
        var resIds = IntArray(0)
        var packageName: String? = null
        val activities = ArrayList<Activity>()
        var activityName: String? = null
        var activityFilters: MutableList<IntentInfo>? = null
        var filter: IntentFilter? = null

        fun str(index: Int): String? = if (index in strings.indices) strings[index] else null

        var pos = u16(buf, 2)
        while (pos + 8 <= bytes.size) {
            val type = u16(buf, pos)
            val headerSize = u16(buf, pos + 2)
            val size = buf.getInt(pos + 4)
            if (size <= 0 || pos + size > bytes.size) break
            when (type) {
                CHUNK_STRING_POOL -> strings = readStrings(buf, pos, headerSize)
                CHUNK_RESOURCE_MAP -> resIds = IntArray((size - headerSize) / 4) { buf.getInt(pos + headerSize + it * 4) }
                CHUNK_START_ELEMENT -> {
                    val ext = pos + headerSize
                    val attrs = HashMap<String, String?>()
                    val attrStart = u16(buf, ext + 8)
                    val attrSize = u16(buf, ext + 10)
                    val attrCount = u16(buf, ext + 12)
                    for (i in 0 until attrCount) {
                        val a = ext + attrStart + i * attrSize
                        val nameIndex = buf.getInt(a + 4)
                        val name = if (nameIndex in resIds.indices && resIds[nameIndex] == ATTR_NAME) "name" else str(nameIndex)
                        val raw = buf.getInt(a + 8)
                        val dataType = buf.get(a + 15).toInt() and 0xff
                        val data = buf.getInt(a + 16)
                        val value = when {
                            raw != -1 -> str(raw)
                            dataType == TYPE_STRING -> str(data)
                            else -> data.toString()
                        }
                        if (name != null) attrs[name] = value
                    }
                    when (str(buf.getInt(ext + 4))) {
                        "manifest" -> packageName = attrs["package"]
                        "activity", "activity-alias" -> {
                            activityName = resolveName(packageName, attrs["name"])
                            activityFilters = ArrayList()
                        }
                        "intent-filter" -> if (activityFilters != null) filter = IntentFilter()
                        "action" -> attrs["name"]?.let { filter?.addAction(it) }
                        "category" -> attrs["name"]?.let { filter?.addCategory(it) }
                    }
                }
                CHUNK_END_ELEMENT -> when (str(buf.getInt(pos + headerSize + 4))) {
                    "intent-filter" -> {
                        filter?.let { activityFilters?.add(IntentInfo(it)) }
                        filter = null
                    }
                    "activity", "activity-alias" -> {
                        activityFilters?.let { activities.add(Activity(activityName, it)) }
                        activityName = null
                        activityFilters = null
                    }
                }
            }
            pos += size
        }
        return AGPackage(packageName, activities)
    }

    private fun resolveName(packageName: String?, name: String?): String? = when {
        name == null -> null
        name.startsWith(".") -> (packageName ?: "") + name
        !name.contains('.') && packageName != null -> "$packageName.$name"
        else -> name
    }

    private fun readStrings(buf: ByteBuffer, pos: Int, headerSize: Int): List<String> {
        val count = buf.getInt(pos + 8)
        val utf8 = buf.getInt(pos + 16) and UTF8_FLAG != 0
        val dataStart = pos + buf.getInt(pos + 20)
        return List(count) { i ->
            var p = dataStart + buf.getInt(pos + headerSize + i * 4)
            if (utf8) {
                // UTF-16 length (skipped), then the UTF-8 byte length, then the bytes.
                p += if (buf.get(p).toInt() and 0x80 != 0) 2 else 1
                var len = buf.get(p).toInt() and 0xff
                if (len and 0x80 != 0) {
                    len = ((len and 0x7f) shl 8) or (buf.get(p + 1).toInt() and 0xff)
                    p += 2
                } else {
                    p += 1
                }
                String(buf.array(), p, len, Charsets.UTF_8)
            } else {
                var len = u16(buf, p)
                if (len and 0x8000 != 0) {
                    len = ((len and 0x7fff) shl 16) or u16(buf, p + 2)
                    p += 4
                } else {
                    p += 2
                }
                String(CharArray(len) { buf.getChar(p + it * 2) })
            }
        }
    }

    private fun u16(buf: ByteBuffer, at: Int): Int = buf.getShort(at).toInt() and 0xffff
}

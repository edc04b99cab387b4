/*
 * Reads android.os.SystemProperties by calling its get and getInt methods by name through
 * QLogAccessor. Each reader catches exceptions, prints them and falls back to null or the caller's
 * default.
 */
package system.compat

import android.text.TextUtils
import reflect.QLogAccessor

object SystemPropertyReader {

    /**
     * 读取系统属性
     */
    fun getSystemProperty(key: String?): String? {
        return try {
            val c = QLogAccessor.Companion.onClass("android.os.SystemProperties")
            val r = c.call("get", key)
            r.value as String?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 读取系统属性，带默认值
     */
    fun getSystemPropertyOrDefault(key: String?, def: String): String {
        return try {
            val c = QLogAccessor.Companion.onClass("android.os.SystemProperties")
            val r = c.call("get", key, def)
            // A null value fails this cast, and the catch then returns def.
            r.value as String
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }
    }

    /**
     * 读取系统属性 int 值
     */
    fun getSystemPropertyInt(key: String?, def: Int): Int {
        return try {
            val c = QLogAccessor.Companion.onClass("android.os.SystemProperties")
            val r = c.call("getInt", key, def)
            // A value that is not an Int throws ClassCastException here, which also falls back to
            // def.
            r.value as Int
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }
    }

    /**
     * 判断系统属性是否存在
     */
    fun hasSystemProperty(key: String?): Boolean {
        // A missing property, an empty value and a read error all give false.
        return !TextUtils.isEmpty(getSystemProperty(key))
    }
}

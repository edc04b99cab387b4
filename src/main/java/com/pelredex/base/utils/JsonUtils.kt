package com.pelredex.base.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

/** JSON to and from beans with Gson. Bad or empty input gives null (or an empty list). */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun toJsonStr(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            logError("JsonUtils", "fromJson ${clazz.simpleName}: ${e.message}")
            null
        }
    }

    /** A JSON array of clazz items; null when the text is empty or not such an array. */
    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            val array = JsonParser.parseString(json).asJsonArray
            array.map { gson.fromJson(it, clazz) }
        } catch (e: Exception) {
            logError("JsonUtils", "fromJsonList ${clazz.simpleName}: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> parseList(json: String?, clazz: Class<T>): List<T> = fromJsonList(json, clazz) ?: ArrayList()

    @JvmStatic
    fun <T> parseResponseBean(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)

    @JvmStatic
    fun <T> parseResponseListBean(json: String?, clazz: Class<T>): MutableList<T> =
        fromJsonList(json, clazz)?.toMutableList() ?: ArrayList()
}

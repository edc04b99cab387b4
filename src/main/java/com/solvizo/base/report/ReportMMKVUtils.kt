package com.solvizo.base.report

import com.pelredex.base.utils.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * 上报数据（Map）存储工具类
 *
 * 基于 MMKV 实现的高性能键值对存储，用于本地持久化埋点事件列表。
 * 存储内容支持添加（去重后保存）、读取和移除操作，
 * 使用 [JsonUtils] 序列化、[Gson] 反序列化。
 */
object ReportMMKVUtils {
    /** 存储上报事件的 MMKV key */
    private const val REPORT_KEY = "mmkv_report_manager"
    /** 存储分析事件列表的 MMKV key */
    private const val EVENTS_KEY = "mmkv_analytics_events"
    /** 最多读取的分析事件数量 */
    private const val MAX_EVENTS = 50

    /** MMKV 存储实例，使用 MULTI_PROCESS 模式 */
    private val mmkv: MMKV = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)

    /** 判断 identifiers 集合是否包含指定事件的 identifier */
    private fun Set<String>.containsIdentifier(item: AnalyticsEventItem): Boolean {
        return this.contains(item.identifier)
    }

    /**
     * 判断两个事件是否表示同一个上报项。
     *
     * 使用 [getIdentifier] 提取 `identifier` 进行比较。
     */
    private fun Map<String, Any?>.isSameReport(other: Map<String, Any?>): Boolean {
        return getIdentifier() == other.getIdentifier()
    }

    // ==================== 分析事件存储 ====================

    /**
     * 保存分析事件到持久化缓存。
     *
     * 按 [AnalyticsEventItem.identifier] 去重：
     * - 如果已存在相同 identifier 的事件，不再添加
     * - 如果不存在，追加到列表
     *
     * @param event 待保存的分析事件
     */
    @Synchronized
    fun saveEvent(event: AnalyticsEventItem) {
        val list = loadEvents()
        // On a duplicate identifier the stored event is kept and the new one is dropped.
        if (list.none { it.identifier == event.identifier }) {
            list.add(event)
        }
        mmkv.putString(EVENTS_KEY, JsonUtils.toJson(list))
    }

    // ==================== 上传队列操作 ====================

    /**
     * 添加单条上报数据到持久化缓存。
     *
     * 按 identifier 去重——如果已存在相同标识的事件则不再重复添加。
     *
     * @param reportData 要添加的上报数据（Map 格式）
     */
    @Synchronized
    fun addReport(reportData: Map<String, Any?>) {
        val list = loadReports()
        // Maps without an identifier key all compare as the empty string, so only the first such
        // map is kept.
        if (list.none { it.isSameReport(reportData) }) {
            list.add(reportData)
        }
        mmkv.putString(REPORT_KEY, JsonUtils.toJson(list))
    }

    /**
     * 批量添加上报数据到持久化缓存。
     *
     * 逐条去重：只有 identifier 不重复的数据才会被添加。
     *
     * @param reportData 上报数据列表
     */
    @Synchronized
    fun addReports(reportData: List<Map<String, Any?>>) {
        val list = loadReports()
        reportData.forEach { reportItem ->
            if (list.none { it.isSameReport(reportItem) }) {
                list.add(reportItem)
            }
        }
        mmkv.putString(REPORT_KEY, JsonUtils.toJson(list))
    }

    /**
     * 移除已上传的分析事件。
     *
     * 从当前存储列表中移除 identifier 匹配的所有事件。
     *
     * @param data 已上传成功的事件列表，其中每项的 [AnalyticsEventItem.identifier] 用于匹配
     */
    @Synchronized
    fun removeEvents(data: List<AnalyticsEventItem>) {
        val list = loadEvents()
        val identifiers = data.map { it.identifier }.toSet()
        list.removeAll { identifiers.containsIdentifier(it) }
        mmkv.putString(EVENTS_KEY, JsonUtils.toJson(list))
    }

    /**
     * 移除已上传的上报数据。
     *
     * 从当前存储列表中移除 identifier 匹配的所有数据。
     *
     * @param data 已上传成功的上报数据列表
     */
    @Synchronized
    fun removeReports(data: List<Map<String, Any?>>) {
        val list = loadReports()
        // A map without an identifier removes every stored entry lacking one.
        data.forEach { reportItem ->
            list.removeAll { it.isSameReport(reportItem) }
        }
        mmkv.putString(REPORT_KEY, JsonUtils.toJson(list))
    }

    // ==================== 读取操作 ====================

    /**
     * 加载所有已存储的分析事件。
     *
     * @return 分析事件列表（可能为空列表）
     */
    fun loadEvents(): MutableList<AnalyticsEventItem> {
        return try {
            val json = mmkv.getString(EVENTS_KEY, "")
            // Null or empty stored text gives an empty list instead of a parse error.
            if (json.isNullOrEmpty()) return mutableListOf()
            val type = object : TypeToken<MutableList<AnalyticsEventItem>>() {}.type
            Gson().fromJson<MutableList<AnalyticsEventItem>>(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            // Corrupt JSON reads as empty, and the next write replaces it.
            mutableListOf()
        }
    }

    /**
     * 加载所有已存储的上报数据。
     *
     * @return 上报数据列表（可能为空列表）
     */
    fun loadReports(): MutableList<Map<String, Any?>> {
        return try {
            val json = mmkv.getString(REPORT_KEY, "")
            // Gson reads JSON numbers in Map<String, Any?> as Double, so a stored 3 comes back as
            // 3.0.
            val type = object : TypeToken<MutableList<Map<String, Any?>>>() {}.type
            // Missing or empty text makes Gson return null; the !! throws and the catch returns an
            // empty list.
            Gson().fromJson<MutableList<Map<String, Any?>>>(json, type)!!
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * 获取最近的上报数据（最多 10 条）。
     *
     * @return 最近的上报数据列表
     */
    fun getRecentReports(): MutableList<Map<String, Any?>> {
        val list = loadReports()
        // Items are appended, so this returns the oldest: with 25 stored, the first 10.
        val count = minOf(10, list.size)
        return list.subList(0, count)
    }

    /**
     * 获取最近的分析事件（最多 [MAX_EVENTS] 条）。
     *
     * @return 分析事件列表
     */
    fun getRecentEvents(): List<AnalyticsEventItem> {
        val list = loadEvents()
        val count = minOf(MAX_EVENTS, list.size)
        // take already caps at size: 30 stored returns 30, 80 returns the first 50.
        return list.take(count)
    }
}

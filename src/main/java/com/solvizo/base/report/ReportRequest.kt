/*
 * Queues two kinds of events for upload: free-form key-value maps and typed analytics items. Both
 * are saved through ReportMMKVUtils first and then sent in batches. Callers use reportEvent,
 * reportEmpty or reportAnalytics, which launch background coroutines; report also calls
 * AppEventReporter.tryReport and then flushes both queues. Each queue has an in-flight flag, an
 * in-memory list of the batch being sent and a backoff delay. A finished batch re-reads storage
 * and sends again until nothing new is left.
 */
package com.solvizo.base.report

import api.ApiService
import com.pelredex.base.utils.DeviceIdManager
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.logDebug
import com.pelredex.base.utils.logTrace
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.AppUrls
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object ReportRequest {
    private const val TAG = "ReportRequest"

    /**
     * Set under the lock in reportOther and cleared by the IO child coroutine after a batch, so a
     * second call returns early while a batch is in flight.
     */
    @Volatile
    private var flushingOther = false
    /**
     * Failure delay in milliseconds, doubled after each failed batch and capped: 5000, 10000,
     * 20000, 40000, 80000, 160000, then 300000 instead of 320000.
     */
    private var otherBackoff = 5000L
    /**
     * Maps of the batch now being sent, matched by getIdentifier so stored rows read again
     * mid-send are not added twice.
     */
    private val otherData = mutableListOf<Map<String, Any?>>()

    @Volatile
    private var flushingAnalytics = false
    private var analyticsBackoff = 5000L
    private val pendingAnalytics = mutableListOf<AnalyticsEventItem>()

    private fun isCached(item: Map<String, Any?>): Boolean {
        return containsItem(item)
    }

    /**
     * True when any in-flight map has the same getIdentifier value as dataItem.
     */
    fun containsItem(dataItem: Map<String, Any?>): Boolean {
        return otherData.any {
            dataItem.getIdentifier() == it.getIdentifier()
        }
    }

    /**
     * Posts the batch as {"event_list": list}; the trace log keeps only three fields per map,
     * while the debug log holds the full body.
     */
    private suspend fun requestOther(list: List<Map<String, Any?>>): Boolean {
        // 日志中只列出 event_name、identifier 与 time
        val logData = JsonUtils.toJson(list.map { m ->
            mapOf(
                "event_name" to m["event_name"],
                "identifier" to m["identifier"],
                "time" to m["time"]
            )
        })
        logTrace(TAG, "logData:" + logData)

        val request = mapOf(
            "event_list" to list
        )
        val requestJson = JsonUtils.toJson(request)
        logDebug(TAG, "request:" + requestJson)
        var success = false
        try {
                val apiService = AppUrls.create(ApiService::class.java)
                // If toJson gives null, the thrown exception is caught below and the batch counts
                // as failed.
                val requestBody: RequestBody = requestJson!!.toRequestBody("application/json".toMediaTypeOrNull())
                val response = apiService.reportEvents(requestBody)
                val code = response?.code
                // Only codes 200 and 0 count as success; a null response or code gives false.
                success = (code == 200 || code == 0)
        } catch (e: Exception) {
            // 网络或解析错误，视为失败
            logDebug(TAG, "request error:" + e.message + " data:"+logData)
        }
        return success
    }

    private fun isSameKey(item: Map<String, Any?>, map: Map<String, Any?>): Boolean {
        val identifier = map.getIdentifier()
        return identifier == item.getIdentifier()
    }

    /**
     * Mutates the caller's list: in-flight items are dropped from it and the rest are added to
     * otherData, so the list ends up holding only new items.
     */
    private fun cacheOther(list: MutableList<Map<String, Any?>>) {
        list.removeAll {
            isCached(it)
        }
        otherData.addAll(list)
    }

    /**
     * Removes the batch from the in-flight list whether it was sent or not; unsent rows are still
     * stored and get picked up on the next read.
     */
    private fun replaceCached(list: List<Map<String, Any?>>) {
        list.forEach { item ->
            otherData.removeAll {
                isSameKey(item, it)
            }
        }
    }

    @Synchronized
    private fun flushAnalytics() {
        if (flushingAnalytics) return
        // Skips events already pending, so one event is never in two batches.
        val unsent = ReportMMKVUtils.getRecentEvents().filter { ev ->
            pendingAnalytics.none { it.identifier == ev.identifier }
        }
        if (unsent.isEmpty()) {
            flushingAnalytics = false
            return
        }
        pendingAnalytics.addAll(unsent)
        flushingAnalytics = true
        // If the coroutine throws, this undoes the pending entries and the flag so a later call
        // can retry the same events.
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            logDebug(TAG, "flushAnalytics error: " + throwable.message)
            pendingAnalytics.removeAll(unsent)
            flushingAnalytics = false
        }
        CoroutineScope(handler).launch(Dispatchers.Default) {
            val success = requestAnalytics(unsent)
            if (success) analyticsBackoff = 5000L else {
                delay(analyticsBackoff)
                analyticsBackoff = minOf(300_000L, analyticsBackoff * 2)
            }
            // On success the events are deleted from storage; on failure they stay stored, and the
            // recursive call re-reads them after the backoff wait.
            launch(Dispatchers.IO) {
                if (success) ReportMMKVUtils.removeEvents(unsent)
                pendingAnalytics.removeAll(unsent)
                flushingAnalytics = false
                flushAnalytics()
            }
        }
    }

    private suspend fun requestAnalytics(list: List<AnalyticsEventItem>): Boolean {
        val req = AnalyticsEventsReq(list)
        logDebug(TAG, "analytics request:" + JsonUtils.toJson(req))
        var success = false
        try {
            val apiService = AppUrls.create(ApiService::class.java)
            val resp = apiService.reportAnalytics(req)
            val code = resp?.code
            success = (code == 0 || code == 200)
        } catch (e: Exception) {
            logDebug(TAG, "analytics request error:" + e.message)
        }
        return success
    }

    /**
     * time is epoch milliseconds as a string, and identifier is a fresh random UUID.
     */
    fun createEventMap(event: String): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>(
            "event_name" to event,
            "sn" to DeviceIdManager.getDeviceId(),
            "os" to "android",
            "time" to System.currentTimeMillis().toString(),
            "identifier" to UUID.randomUUID().toString(),
        )
        return map
    }

    /**
     * 触发事件上报
     * @param event 事件名称
     * @param params 附加参数
     */
    fun reportEvent(event: String, params: Map<String, Any>) {
        val map = createEventMap(event)
        if (params.isNotEmpty()) {
            // Params overwrite same-named keys, including time and identifier.
            map.putAll(params)
        }
        report(map)
    }
    private fun report(
        item: Map<String, Any?>
    ) {
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            logDebug(TAG, "report CoroutineScope error: "+throwable.message)
        }
        CoroutineScope(handler).launch(Dispatchers.IO) {
            // An empty map is not stored but still triggers both flushes, which is what
            // reportEmpty relies on.
            if(item.isNotEmpty()) {
                ReportMMKVUtils.addReport(item)
            }
            AppEventReporter.tryReport()
            // Suspends until its whole chain of batches finishes, so flushAnalytics below runs
            // only after that.
            reportOther()
            // 发送待上报的分析事件
            flushAnalytics()
        }
    }

    fun reportAnalytics(event: String, gappName: String = "", packageName: String = "", attributes: Map<String, String> = emptyMap()) {
        val identifier = UUID.randomUUID().toString()
        // Seconds since the epoch, unlike the millisecond string in createEventMap.
        var send = System.currentTimeMillis()/1000
        val item = AnalyticsEventItem(
            event,
            DeviceIdManager.getDeviceId(),
            "android",
            identifier,
            send,
            gappName,
            packageName,
            attributes
        )
        val handler = CoroutineExceptionHandler { _, throwable ->
            logDebug(TAG, "reportAnalytics error: "+throwable.message)
        }
        CoroutineScope(handler).launch(Dispatchers.IO) {
            // Saved first, because flushAnalytics reads its batch from storage.
            ReportMMKVUtils.saveEvent(item)
            flushAnalytics()
        }
    }

    fun reportEmpty(){
        val item = mutableMapOf<String,Any>()
        this.report(item)
    }
    private suspend fun reportOther(){
        val oldData: MutableList<Map<String, Any?>>
        // Same monitor as the @Synchronized flushAnalytics, so the two queues' checks never run at
        // once.
        synchronized(this) {
            if(flushingOther) return
            oldData = ReportMMKVUtils.getRecentReports()
            cacheOther(oldData)
            if(oldData.isEmpty()){
                flushingOther =false
                return
            }
            flushingOther=true
        }
        // coroutineScope waits for the nested launch and its recursive call, so this call returns
        // only when the queue stops.
        coroutineScope {
            launch(Dispatchers.Default) {
                val isSuccess = requestOther(oldData)
                if (isSuccess) {
                    otherBackoff = 5000L
                } else {
                    // 失败时指数退避，上限 300000 毫秒
                    delay(otherBackoff)
                    otherBackoff = minOf(300_000L, otherBackoff * 2)
                }
                launch(Dispatchers.IO) {
                    if (isSuccess) {
                        ReportMMKVUtils.removeReports(oldData)
                    }
                    replaceCached(oldData)
                    flushingOther = false
                    reportOther()
                }
            }
        }

    }

}

package com.qualenor.multispace.firebase

import android.content.Intent
import com.pelredex.base.utils.JsonUtils

/**
 * 通知消息的数据负载
 *
 * 把推送 data 中的键值对（jump_url、push_task_id 等）解析为有意义的字段，
 * 并可以 JSON 形式写入 Intent 或从 Intent 还原。
 */
data class PushPayload(
    /** 跳转链接 */
    val jumpUrl: String = "",
    /** 推送任务 ID（领取奖励所需） */
    val pushTaskId: String = "",
    /** 奖励类型："2" = 任务奖励 */
    val rewardType: String = "",
    /** 奖励数值 */
    val rewardValue: String = "0",
) {

    /** 任务奖励（reward_type == "2"）且 ID 有效时返回推送任务 ID，否则返回 null */
    fun parseTaskId(): Long? {
        // Only reward_type "2" counts as a task reward. Any other value, including empty, yields
        // null.
        if (rewardType != REWARD_TYPE_TASK) return null
        val id = pushTaskId.toLongOrNull() ?: return null
        // toLongOrNull gives null for non-numeric or overflowing text. Ids below 1, such as "0" or
        // "-3", also mean no task.
        return id.takeIf { it >= 1L }
    }

    /** 以 JSON 形式写入 Intent */
    fun writeToIntent(intent: Intent) {
        intent.putExtra(EXTRA_PUSH_PAYLOAD, JsonUtils.toJson(this))
    }

    companion object {
        /** Intent extra key */
        const val EXTRA_PUSH_PAYLOAD = "extra_push_payload"

        /** reward_type = "2" 表示任务奖励 */
        const val REWARD_TYPE_TASK = "2"

        /** 从后台推送 data 构造（通用方法） */
        fun fromPushData(data: Map<String, String>) = PushPayload(
            jumpUrl = data["jump_url"].orEmpty(),
            pushTaskId = data["push_task_id"].orEmpty(),
            rewardType = data["reward_type"].orEmpty(),
            rewardValue = data["reward_value"] ?: "0",
        )

        /** 从 Intent 还原：优先读取 JSON extra，否则读取原始推送字段 */
        fun parseFrom(intent: Intent?): PushPayload? {
            intent ?: return null
            val json = intent.getStringExtra(EXTRA_PUSH_PAYLOAD)
            if (json != null) {
                // When the JSON extra exists it wins over raw fields. Malformed JSON returns null
                // rather than falling back to raw extras.
                return runCatching { JsonUtils.fromJson(json, PushPayload::class.java) }.getOrNull()
            }
            val extras = intent.extras ?: return null
            // Raw extras count as a push only when push_task_id or jump_url is present. Otherwise
            // an ordinary intent yields null.
            if (extras.containsKey("push_task_id") || extras.containsKey("jump_url")) {
                return PushPayload(
                    jumpUrl = extras.getString("jump_url").orEmpty(),
                    pushTaskId = extras.getString("push_task_id").orEmpty(),
                    rewardType = extras.getString("reward_type").orEmpty(),
                    rewardValue = extras.getString("reward_value") ?: "0",
                )
            }
            return null
        }

        /** 从源 Intent 复制到目标 Intent */
        fun copyPayloadTo(from: Intent?, to: Intent) {
            // If the source carries no payload, the target intent is left unchanged.
            parseFrom(from)?.writeToIntent(to)
        }

        /** copyPayloadTo under the name the splash screen uses. */
        fun writeToIntent(from: Intent?, to: Intent) = copyPayloadTo(from, to)
    }
}

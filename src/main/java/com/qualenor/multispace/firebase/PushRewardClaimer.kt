/*
 * Sends one reward-claim request per push task ID, answering false at once for IDs below 1 or when
 * no user info is stored. A shared set, locked on itself, holds IDs whose request is pending, so a
 * repeat call for one returns with no callback. Requests run in a main-thread scope with a
 * SupervisorJob, and the ID leaves the set in onLoaded.
 */
package com.qualenor.multispace.firebase

import api.ApiService
import com.pelredex.base.net.RequestProxy
import com.pelredex.base.net.bean.BaseBean
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.invite.bean.PushRewardReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import network.AppUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 推送任务奖励领取器
 *
 * - claimingTasks 是"正在领取的集合"，确保同一任务不会被重复领取
 * - scope 使用 SupervisorJob，防止单次领取失败影响其他领取
 * - 只有已登录用户才尝试领取（未登录跳过）
 */
object PushRewardClaimer {

    const val TAG = "PushRewardClaimer"

    /** 使用 SupervisorJob，单次失败不影响其他协程 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /** 正在领取中的任务 ID，防止并发重复领取 */
    private val claimingTasks = mutableSetOf<Long>()

    /**
     * 尝试领取奖励（去重 + 登录态检查）
     *
     * @param taskId 推送任务 ID
     * @param onResult 结果回调（true=成功 false=失败或跳过）；重复领取时不回调
     */
    fun claim(taskId: Long, onResult: (Boolean) -> Unit) {
        if (taskId < 1L) {
            onResult(false)
            return
        }
        // 未登录用户跳过
        if (SpaceMMKVUtils.userInfo == null) {
            logDebug(TAG, "skip claim, not logged in task=$taskId")
            onResult(false)
            return
        }
        // add returns false when the ID is already in the set, which is the pending-duplicate
        // case.
        synchronized(claimingTasks) {
            if (!claimingTasks.add(taskId)) return
        }
        RequestProxy<Any>(scope)
            .onSuccess { onResult(true) }
            .onFail { code, message ->
                logDebug(TAG, "claim fail task=$taskId code=$code message=$message")
                onResult(false)
            }
            .onLoaded {
                // Without this removal the ID would stay in the set and every later claim for it
                // would be dropped silently.
                synchronized(claimingTasks) {
                    claimingTasks.remove(taskId)
                }
            }
            .request { requestClaim(taskId) }
    }

    /** 调接口领取推送任务奖励 */
    private suspend fun requestClaim(taskId: Long): BaseBean<Any> {
        return AppUrls.create(ApiService::class.java).claimPushReward(
            PushRewardReq(taskId)
        )
    }
}

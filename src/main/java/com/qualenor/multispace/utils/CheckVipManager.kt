/*
 * Reports an existing subscription to the server once per device. It asks BillingManager for the
 * VIP status, and in the callback either records the upload as done when there is no VIP, or
 * submits the purchase period to ApiService and records it as done only when the response code is
 * 0. The stored flag makes later calls return early, while a failed submit leaves the flag unset
 * so the next call tries again.
 */
package com.qualenor.multispace.utils

import appcontext.AppContextHolder
import com.qualenor.multispace.bean.PurchaseReq
import com.qualenor.multispace.google.BillingManager
import api.ApiService
import network.AppUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CheckVipManager {
    private const val TAG = "CheckVipManager"
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the IO dispatcher runs
     * the network call off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun queryPurchases(){
        try {
            BillingManager.getInstance(AppContextHolder.Instance.context).checkVipStatus { isVip: Boolean, end: Long, start: Long ->
                if (SpaceMMKVUtils.getOldDeviceUpload()) return@checkVipStatus
                scope.launch {
                    if (!isVip) {
                        SpaceMMKVUtils.setOldDeviceUpload()
                        return@launch
                    }
                    // The callback's millisecond values are turned into seconds by integer
                    // division, for example 1,700,000,000,123 becomes 1,700,000,000.
                    val submitReq = PurchaseReq(timeFrom = end / 1000, timeTo = start / 1000, platform = 1)
                    val resp = AppUrls.create(ApiService::class.java).submitPurchase(submitReq)
                    if (resp != null && resp.code == 0) {
                        SpaceMMKVUtils.setOldDeviceUpload()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}

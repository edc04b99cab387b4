/*
 * Uploads a VIP purchase to the server and stops doing so once SpaceMMKVUtils' old-device-upload
 * flag is set. connectBilling gets the VIP state from BillingManager and passes it to
 * checkIsVipAndUpload, which does its work in an IO coroutine. The flag is set for a non-VIP user
 * or after a reply with code 0, so a failed upload is tried again on the next check.
 */
package com.solvizo.setting

import api.ApiService
import appcontext.AppContextHolder
import com.qualenor.multispace.bean.PurchaseReq
import com.qualenor.multispace.google.BillingManager
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import network.AppUrls

object CheckVipManager {

    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the scope for later checks.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    const val LOG_TAG = "CheckVipManager"

    fun checkIsVipAndUpload(isVip: Boolean, originalJson: Long, expireDate: Long) {
        if (SpaceMMKVUtils.getOldDeviceUpload()) return
        scope.launch {
            if (!isVip) {
                SpaceMMKVUtils.setOldDeviceUpload()
                return@launch
            }

            val apiService = AppUrls.create(ApiService::class.java)
            // Integer division by 1000 truncates, e.g. 1700000000123 becomes 1700000000.
            val orderDate = originalJson / 1000
            val validDate = expireDate / 1000

            val request = PurchaseReq(
                state = 1,
                orderDate = orderDate,
                validDate = validDate
            )

            val resp = apiService.uploadPurchase(request)
            if (resp?.code == 0) {
                SpaceMMKVUtils.setOldDeviceUpload()
            }
        }
    }


    /** The billing result callback's entry: checks and uploads, as [checkIsVipAndUpload]. */
    @JvmStatic
    fun checkIsVipAndUploadEntry(isVip: Boolean, originalJson: Long, expireDate: Long): Any {
        checkIsVipAndUpload(isVip, originalJson, expireDate)
        return Unit
    }

    /**
     * 通过 BillingManager 获取 VIP 状态，回调中检查并上传
     */
    fun connectBilling() {
        try {
            val bl = BillingManager.getInstance(AppContextHolder.getContext())
            bl.checkVipStatus { isVip, originalJson, expireDate ->
                checkIsVipAndUpload(isVip, originalJson, expireDate)
            }
        } catch (e: Exception) {
            // 异常忽略
        }
    }

}

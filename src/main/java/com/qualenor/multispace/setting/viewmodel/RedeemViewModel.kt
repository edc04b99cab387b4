/*
 * Sends a promo code for verification and reports the outcome through state as a success carrying
 * the offer id or an error carrying code and message. The loading flag is raised before the
 * request and cleared in onLoaded.
 */
package com.qualenor.multispace.setting.viewmodel

import api.ApiService
import state.ViewState
import network.AppUrls
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.qualenor.multispace.bean.PromoCodeVerifyResp
import com.qualenor.multispace.bean.RedeemReq
import kotlinx.coroutines.launch
import java.util.Locale

class RedeemViewModel : BaseViewModel() {
    fun redeem(code: String) {
        setLoading(true)
        // Locale.ROOT keeps the uppercasing independent of the device locale, for example Turkish
        // dotted and dotless i.
        val upperCode = code.uppercase(Locale.ROOT)
        viewModelScope.launch {
            createRequest<PromoCodeVerifyResp>().apply {
                onSuccess = { resp -> state.value = RedeemSuccessResult(resp?.offer_id) }
                onFail = { errCode, message -> state.value = RedeemErrorResult(errCode, message) }
                // Clears the loading flag set at the start of redeem.
                onLoaded = { setLoading(false) }
                request {
                    val req = RedeemReq(upperCode)
                    AppUrls.getService(ApiService::class.java).promoCodeVerify(req)
                }
            }
        }
    }

    /**
     * Both results pass the same ViewState argument, so observers tell them apart by class.
     */
    class RedeemErrorResult(val errorCode: Int, val message: String) : ViewState(0)
    class RedeemSuccessResult(val offerId: String?) : ViewState(0)
}

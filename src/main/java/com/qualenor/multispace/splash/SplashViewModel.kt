/*
 * Resolves where the install came from, once: a stored flag skips the request, and otherwise the
 * stored referrer URL is sent to the server. The organic-user result is saved, and both paths
 * finish through awaitAdGapp, which then calls onDone.
 */
package com.qualenor.multispace.splash

import api.ApiService
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.InstallReferrerResolveReq
import com.qualenor.multispace.bean.InstallReferrerResolveResp
import com.qualenor.multispace.utils.SpaceMMKVUtils
import network.AppUrls

class SplashViewModel : BaseLoginViewModel() {

    /**
     * 解析安装来源并记录是否为自然用户，结束后回调 [onDone]。
     */
    fun resolveInstallReferrer(onDone: () -> Unit) {
        // Wrapping the finish in id makes the cached path and the network path end the same way.
        val id: () -> Unit = {
            awaitAdGapp(false, block = onDone)
        }
        if (SpaceMMKVUtils.isInstallReferrerResolved()) {
            id.invoke()
            return
        }
        // A missing stored URL is sent as an empty referrer rather than skipping the request.
        val referrerRaw = SpaceMMKVUtils.getInstallReferrerUrl() ?: ""

        requestProxy {
            this.onSuccess = { resp ->
                saveOrganicUser(resp)
            }
            // onDone is tied to onLoaded, not onSuccess, so it does not depend on a successful
            // body.
            this.onLoaded = { id.invoke() }
        }.launch {
            AppUrls.create(ApiService::class.java).resolveInstallReferrer(
                InstallReferrerResolveReq(referrer = referrerRaw),
            )
        }
    }

    private fun saveOrganicUser(resp: InstallReferrerResolveResp?) {
        // With no is_organic value nothing is saved and the resolved flag stays unset, so a later
        // call sends the request again.
        val isOrganic = resp?.is_organic ?: return
        SpaceMMKVUtils.setOrganicUser(isOrganic)
        SpaceMMKVUtils.setInstallReferrerResolved()
    }
}

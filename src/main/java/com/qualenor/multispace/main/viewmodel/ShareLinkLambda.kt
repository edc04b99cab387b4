/*
 * Fetches the share link as a BaseBean of LinkBean from ApiService.shareLink on each suspending
 * invoke.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.bean.LinkBean
import network.AppUrls

internal class ShareLinkLambda {
    suspend operator fun invoke(): BaseBean<LinkBean> = AppUrls.create(
        ApiService::class.java
    ).shareLink()
}

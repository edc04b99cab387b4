/*
 * Checks the app version: stops without a channel, otherwise fetches version info for this package
 * and passes any returned AppVersionBean to the model's versionEvent.
 */
package com.qualenor.multispace.main.viewmodel

import android.content.Context
import android.util.Log
import api.ApiService
import com.pelredex.base.utils.JsonUtils
import com.qualenor.multispace.bean.AppVersionBean
import com.qualenor.multispace.utils.ScreenUtils
import kotlinx.coroutines.CoroutineScope
import network.AppUrls

/**
 * 检查版本
 */
internal class VersionCheckLambda(private val context: Context, private val model: MainViewModel) {
    suspend operator fun CoroutineScope.invoke() {
        val channel = ScreenUtils.getChannel(context)
        // A null or empty channel skips the network call entirely.
        if (channel == null || channel.isEmpty()) {
            return
        }
        val packageName = context.packageName
        val versionBean = AppUrls.create(ApiService::class.java).version(packageName)
        Log.e("getVersion", JsonUtils.toJson(versionBean))

        (versionBean.data as AppVersionBean?)?.run {
            // Null data sets nothing; non-null data of another type makes the cast throw.
            model.versionEvent.value = MainViewModel.AppVersionEvent(this)
        }
    }

}

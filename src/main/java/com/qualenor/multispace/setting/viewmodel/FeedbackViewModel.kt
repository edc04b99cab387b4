/*
 * Submits a feedback report in two stages inside viewModelScope. First, screenshots are uploaded
 * one by one to get URLs. Then the feedback request is sent through requestProxy. The outcome
 * appears on viewState as SuccessResult or ErrorResult, and the loading flag is set before the
 * work and cleared on each exit path.
 */
package com.qualenor.multispace.setting.viewmodel

import res.R
import appcontext.AppContextHolder
import api.ApiService
import state.ViewState
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.qualenor.multispace.bean.FeedbackReq
import com.qualenor.multispace.utils.ImageUploader
import kotlinx.coroutines.launch
import network.AppUrls

class FeedbackViewModel : BaseViewModel() {

    class SuccessResult : ViewState()
    /**
     * The code is either the server's failure code or -1 when an image upload fails before any
     * request is sent.
     */
    class ErrorResult(val code: Int, val message: String) : ViewState()

    /**
     * 提交意见反馈：
     * 1) 先上传所有截图拿到 URL
     * 2) 再调用反馈接口
     */
    fun submitFeedback(
        feedbackType: Int,
        content: String,
        contact: String,
        imagePaths: List<String>,
        deviceModel: String,
        packageName: String? = null
    ) {
        /**
         * Loading starts before the coroutine so it also covers the upload stage.
         */
        setLoading(true)
        viewModelScope.launch {
            val imageUrls: List<String> = try {
                uploadImages(imagePaths)
            } catch (e: Exception) {
                e.printStackTrace()
                // The request below is never built on this path, so its onLoaded cannot clear
                // loading and this line must.
                setLoading(false)
                viewState.value = ErrorResult(-1, AppContextHolder.getContext().getString(R.string.feedback_submit_failed))
                return@launch
            }

            requestProxy<Any>().apply {
                onSuccess { viewState.value = SuccessResult() }
                onFail { code, message -> viewState.value = ErrorResult(code, message) }
                onLoaded { setLoading(false) }
                request {
                    AppUrls.create(ApiService::class.java).submitFeedback(
                        FeedbackReq(
                            feedbackType,
                            content,
                            imageUrls.ifEmpty { null },
                            contact.ifBlank { null },
                            deviceModel,
                            packageName?.ifBlank { null }
                        )
                    )
                }
            }
        }
    }

    /** 顺序上传多张图片，返回所有 URL 列表。任一失败则抛异常。 */
    private suspend fun uploadImages(imagePaths: List<String>): List<String> {
        if (imagePaths.isEmpty()) return emptyList()
        val result = ArrayList<String>(imagePaths.size)
        for (path in imagePaths) {
            // Each upload finishes before the next starts, so the URLs keep the order of
            // imagePaths. A null result aborts the whole batch and names the failing path.
            val url = ImageUploader.upload(path, "feedback_img")
                ?: throw IllegalStateException("upload image failed: $path")
            result += url
        }
        return result
    }
}

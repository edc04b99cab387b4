package com.pelredex.base.net

import com.pelredex.base.net.bean.BaseBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * One API request: runs the call in scope and hands its outcome to the callbacks, on the scope's
 * dispatcher. A BaseBean whose code is 0 or 200 is a success; any other code, a null answer, an
 * HTTP error or an exception goes to onFail (code -1 when there is no server code).
 *
 * onLoaded runs last. When an onSuccess is set, onLoaded runs after either outcome (with null
 * after a failure), so callers end their loading there. Without an onSuccess it is the success
 * callback itself and does not run after a failure.
 */
class RequestProxy<T>(private val scope: CoroutineScope) {

    var onSuccess: ((T?) -> Unit)? = null
    var onFail: ((code: Int, message: String) -> Unit)? = null
    var onLoaded: ((T?) -> Unit)? = null

    /** Runs when the request starts. */
    var onLoading: (() -> Unit)? = null

    fun onSuccess(block: (T?) -> Unit): RequestProxy<T> = apply { onSuccess = block }

    fun onFail(block: (code: Int, message: String) -> Unit): RequestProxy<T> = apply { onFail = block }

    fun onLoaded(block: (T?) -> Unit): RequestProxy<T> = apply { onLoaded = block }

    fun success(block: (T?) -> Unit): RequestProxy<T> = onSuccess(block)

    fun fail(block: (code: Int, message: String) -> Unit): RequestProxy<T> = onFail(block)

    fun launch(call: suspend () -> BaseBean<out T>?): Job = scope.launch {
        onLoading?.invoke()
        val bean = try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            failed(e.code(), e.message())
            return@launch
        } catch (e: Exception) {
            failed(-1, e.message ?: e.javaClass.simpleName)
            return@launch
        }
        when {
            bean == null -> failed(-1, "empty response")
            bean.isSuccess() -> {
                onSuccess?.invoke(bean.data)
                onLoaded?.invoke(bean.data)
            }
            else -> failed(bean.code, bean.msg.orEmpty())
        }
    }

    fun execute(call: suspend () -> BaseBean<out T>?): Job = launch(call)

    fun request(call: suspend () -> BaseBean<out T>?): Job = launch(call)

    fun post(call: suspend () -> BaseBean<out T>?): Job = launch(call)

    fun doRequest(call: suspend () -> BaseBean<out T>?): Job = launch(call)

    private fun failed(code: Int, message: String) {
        onFail?.invoke(code, message)
        if (onSuccess != null) onLoaded?.invoke(null)
    }
}

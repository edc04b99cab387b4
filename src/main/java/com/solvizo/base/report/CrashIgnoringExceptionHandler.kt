/*
 * A coroutine exception handler that discards every exception passed to it, so an uncaught failure
 * in a coroutine using it is neither logged nor rethrown.
 */
package com.solvizo.base.report

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CrashIgnoringExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 忽略协程中抛出的异常
    }
}

/*
 * Coroutine exception handler that only prints the stack trace of an uncaught exception, with no
 * log tag or context.
 */
package com.qualenor.multispace.main.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It is registered under the CoroutineExceptionHandler key, so it takes that slot in any context
 * it joins.
 */
class StackTraceExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

}

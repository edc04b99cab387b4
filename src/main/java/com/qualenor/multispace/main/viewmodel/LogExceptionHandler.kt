/*
 * Coroutine exception handler that prints the stack trace of an uncaught exception and logs it,
 * with its coroutine context, at error level.
 */
package com.qualenor.multispace.main.viewmodel

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It is keyed by CoroutineExceptionHandler, so adding it to a context replaces any handler already
 * in that slot.
 */
class LogExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        exception.printStackTrace()
        // The tag is fixed, so every use logs under the same tag wherever it is installed.
        Log.e("CoroutineExceptionHandler_ChatListFragment", "Caught $exception in context $context")
    }

}

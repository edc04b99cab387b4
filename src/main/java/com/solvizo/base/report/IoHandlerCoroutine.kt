/*
 * Runs the given block directly in the receiver scope without switching dispatcher or context.
 */
package com.solvizo.base.report

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ioHandler(
    handlerBlock: suspend CoroutineScope.() -> Unit
) {
    // 在指定的协程作用域中执行 handlerBlock
    handlerBlock()
}

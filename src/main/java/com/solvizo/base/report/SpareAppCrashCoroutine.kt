/*
 * Sends the spare crash report only if the crash mutex is free, and releases the mutex afterwards
 * even on failure.
 */
package com.solvizo.base.report

suspend fun spareAppCrash() {
    // tryLock does not wait, so a concurrent call returns at once instead of sending a second
    // report.
    if (!ReportHelper.crashMutex().tryLock()) return
    try {
        ReportHelper.sendSpareCrash()
    } finally {
        ReportHelper.crashMutex().unlock()
    }
}

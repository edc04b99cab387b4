/*
 * Exception type carrying only a message, with no cause or extra fields.
 */
package com.solvizo.base.report

import androidx.annotation.Keep

@Keep
class ReportedGappCrash(message: String) : Exception(message)

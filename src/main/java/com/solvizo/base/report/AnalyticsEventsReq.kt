/*
 * Batches analytics events into one object that holds their list.
 */
package com.solvizo.base.report

import androidx.annotation.Keep

@Keep
data class AnalyticsEventsReq(
    val event_list: List<AnalyticsEventItem>
)

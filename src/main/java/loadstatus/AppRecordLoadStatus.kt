package loadstatus

/** The load states of an install record: the same states as [appload.AppLoadStatus]. */
typealias AppRecordLoadStatus = appload.AppLoadStatus

package utils

/** Days signed so far from the server's today_day_index: a missing or negative index is 0. */
fun todayPosition(todayDayIndex: Int?): Int = ViewAnimUtils.safeDayIndex(todayDayIndex)

/*
 * Uses the same sortKey as the ascending comparator but swaps the arguments before comparing, so
 * larger keys come first.
 */
package com.solvizo.base.report

//按 sortKey 降序排序
class DescendingKeyComparator : Comparator<String?> {

    override fun compare(o1: String?, o2: String?):Int {
        val sortKey1 = ReportHelper.sortKey(o2!!)
        val sortKey2 = ReportHelper.sortKey(o1!!)
        return compareValues(sortKey1, sortKey2)
    }
}

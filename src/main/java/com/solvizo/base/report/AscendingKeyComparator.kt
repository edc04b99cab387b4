/*
 * Orders strings by the key ReportHelper.sortKey derives from each, smallest first; both arguments
 * must be non-null.
 */
package com.solvizo.base.report

//按 sortKey 升序排序
class AscendingKeyComparator : Comparator<String?> {

    override fun compare(o1: String?, o2: String?): Int {
        val sortKey1 = ReportHelper.sortKey(o1!!)
        val sortKey2 = ReportHelper.sortKey(o2!!)
        return compareValues(sortKey1, sortKey2)
    }
}

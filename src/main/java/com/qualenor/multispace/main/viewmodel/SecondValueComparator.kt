/*
 * Orders pairs ascending by their Int second value and ignores the first, so (a, 3) sorts after
 * (b, 1).
 */
package com.qualenor.multispace.main.viewmodel

import java.util.Comparator

internal class SecondValueComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(left: Pair<T, Int>, right: Pair<T, Int>) = compareValues(left.second, right.second)
}

/*
 * Adds a source query parameter with "&", which assumes the URL already has a query:
 * "a?x=1".appendSource("b") gives "a?x=1&source=b".
 */
package com.qualenor.multispace.utils

fun String.appendSource(source: String): String {
    return "$this&source=$source"
}

/*
 * Read-only pass-through to SpaceMMKVUtils; spaces() and current() only call getSpaces() and
 * getCurrentSpace(), so all four read one source.
 */
package com.qualenor.multispace.utils

import com.qualenor.multispace.bean.SpaceItem

/** Read access to the stored spaces. */
object SpaceRepository {
    @JvmStatic
    fun getSpaces(): List<SpaceItem> = SpaceMMKVUtils.getAllSpace()

    @JvmStatic
    fun getCurrentSpace(): SpaceItem? = SpaceMMKVUtils.getCurrentSelectSpace()

    @JvmStatic
    fun spaces(): List<SpaceItem> = getSpaces()

    @JvmStatic
    fun current(): SpaceItem? = getCurrentSpace()
}

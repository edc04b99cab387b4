/*
 * Holds one slot's package, user, app id and install source as mutable fields.
 */
package com.qualenor.multispace.widget.edit

data class WidgetSlot(var packageName: String = "",
                      var userId: Int = 0,
                      var appId: String = "",
                      var installFrom: Int = 1) {

    /**
     * Joins package and user with an underscore: package "p" with userId 10 gives "p_10".
     */
    val slotKey: String get() = "${packageName}_${userId}"

}

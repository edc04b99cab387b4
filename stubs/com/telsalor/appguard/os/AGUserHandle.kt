// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps no state: maps an engine uid to its space (user id) and app id, as userId * 100000 + appId.
package com.telsalor.appguard.os

import com.telsalor.appguard.client.AppGuard

class AGUserHandle private constructor() {
    companion object {
        const val PER_USER_RANGE = 100000

        fun getUserId(uid: Int): Int = uid / PER_USER_RANGE

        fun getAppId(uid: Int): Int = uid % PER_USER_RANGE

        fun getUid(userId: Int, appId: Int): Int = userId * PER_USER_RANGE + appId % PER_USER_RANGE

        /** The space of the clone this process currently serves; 0 for the host itself. */
        fun myUserId(): Int = getUserId(AppGuard.instance.getAGUid())
    }
}

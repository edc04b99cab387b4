// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps no list of its own: the spaces (users) are user 0 plus every user id that holds a clone.
package com.telsalor.appguard.os

import service.GuestPackageManager

class AGUserManager private constructor() {

    class UserInfo(val id: Int)

    fun getUsers(): List<UserInfo> =
        (GuestPackageManager.instance.getUserIds() + 0).distinct().sorted().map { UserInfo(it) }

    companion object {
        private val sInstance = AGUserManager()

        @JvmStatic
        fun getInstance(): AGUserManager = sInstance
    }
}

package vip

import com.qualenor.multispace.utils.SpaceMMKVUtils

/**
 * The signed-in user's VIP state, as the last rights answer from the server left it.
 */
class VipManager private constructor() {

    fun isVip(): Boolean = SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)

    companion object {
        private val instance = VipManager()

        @JvmStatic
        fun getInstance(): VipManager = instance
    }
}

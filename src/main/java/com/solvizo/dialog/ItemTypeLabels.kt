/*
 * Maps each reward type to its drawable; the when has no else branch, so a new case must be mapped
 * before it compiles.
 */
package com.solvizo.dialog

import androidx.annotation.DrawableRes
import signin.RewardType as ItemType
import res.AppResources

@DrawableRes
fun ItemType.labelResId(): Int {
    return when (this) {
        ItemType.COIN -> AppResources.Drawables.ic_coin
        ItemType.VIP -> AppResources.Drawables.ic_vip
        ItemType.CALL -> AppResources.Drawables.ic_call
    }
}

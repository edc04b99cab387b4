/*
 * Ad info for one custom ad. Its name, ID and action type are read from adData and are empty
 * strings until a manager assigns the selected ad.
 */
package com.solvizo.base.ad.custom

import android.view.View
import admodel.AdInfo

class CustomAdState(adType: String, adPlatform: String) : AdInfo(adType, adPlatform) {
    var adData: CustomAdInfoData? = null
    var width: Int? = null
    var height: Int? = null
    var adView: View? = null
    override val adName: String
        get() = adData?.name ?: ""

    override val adId: String
        get() = adData?.id ?: ""

    override val actionType: String
        get() {
            return (adData?.actionType) ?: ""
        }
}

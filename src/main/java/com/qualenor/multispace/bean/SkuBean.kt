/*
 * Describes a purchasable plan. Constructor fields carry the server record, and the body fields
 * carry display and store pricing set from outside. The helpers classify the plan by unit, and
 * vipDisplayOrder turns that into a sort key.
 */
package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class SkuBean(
    val id: Int,
    val sku_name: String?,
    val product_id: Int,
    val app_type: String?,
    val spec: Int,
    val unit: Int,
    val price: Double,
    val original_price: Double,
    val pay_type: Int,
    val pay_id: String?,
    val status: Int,
    val remark: String?,
    var showPrice:String?
) {
    /**
     * These body fields sit outside the constructor, so they are left out of equals, hashCode and
     * copy.
     */
    var offerToken: String? = null
    var renewPrice: String? = null
    var originPrice:String? = null
    var discountPrice:String? = null
    var discountPercent:Int = 0
    var hasDiscount:Boolean = false
    var isSelect:Boolean = false
    var monthlyText: String? = null
    var saveText: String? = null
    var freeTrialDays: Int = 0
    var hasFreeTrial: Boolean = false
    var storePriceMicros: Long = 0L
    var storeCurrencyCode: String? = null
    /**  unit=4  */
    fun isYearlyPlan(): Boolean = unit == 4

    /**  unit=5  */
    fun isWeeklyPlan(): Boolean = unit == 5

    /** 月周期（非季度、非周）。 */
    fun isMonthlyPlan(): Boolean = unit == 2 && !isQuarterlyPlan()

    /** 季度（unit=3 或带季度标记的月更 SKU）。 */
    fun isQuarterlyPlan(): Boolean {
        if (unit == 3) return true
        if (unit != 2) return false
        // A unit-2 SKU counts as quarterly if pay_id or sku_name contains "quarter" in any case.
        // Null values become empty strings and never match.
        val tag = pay_id.orEmpty()
        val name = sku_name.orEmpty()
        return tag.contains("quarter", ignoreCase = true) ||
            name.contains("quarter", ignoreCase = true)
    }

    /**
     * 会员页展示顺序：周缕 → 年缕 → 月缕 → 季缕 → 其它
     */
    fun vipDisplayOrder(): Int = when {
        isWeeklyPlan() -> 0
        isYearlyPlan() -> 1
        // For unit 2 with pay_id "x_quarter", the monthly check fails and the result falls through
        // to 3.
        isMonthlyPlan() -> 2
        isQuarterlyPlan() -> 3
        else -> 4
    }
}

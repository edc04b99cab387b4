package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * A product on sale; its SKUs are fetched by id.
 */
@Keep
data class ProductBean(
    val id: Int = 0,
    val name: String? = null,
    val rights_tag: String? = null,
    val app_type: String? = null,
)

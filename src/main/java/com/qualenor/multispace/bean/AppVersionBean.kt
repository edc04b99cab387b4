package com.qualenor.multispace.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The newest version of the app; passed to the update dialog as a Serializable argument.
 */
@Keep
data class AppVersionBean(
    val version: String? = null,
    val remark: String? = null,
    @SerializedName("is_force")
    val force: Int = 0,
) : Serializable {
    /** 1 when the update cannot be skipped. */
    fun is_force(): Int = force
}

package com.qualenor.multispace.utils

import android.content.Context

/** The same toast as ToastUtils2, under the names the redeem screen uses. */
object ToastHelper {

    enum class ToastType(val toastType: ToastUtils2.ToastType) {
        NORMAL(ToastUtils2.ToastType.NORMAL),
        SUCCESS(ToastUtils2.ToastType.SUCCESS),
        ERROR(ToastUtils2.ToastType.ERROR),
    }

    fun show(context: Context, message: String?, type: ToastType = ToastType.NORMAL) =
        ToastUtils2.show(context, message, type.toastType)
}

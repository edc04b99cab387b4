/*
 * Generic response wrapper for Gson, holding a nullable payload under the JSON key "data" and a
 * nullable integer code.
 */
package com.qualenor.multispace.bean;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import org.jetbrains.annotations.Nullable;

@Keep
public final class BaseResponseData<T> {

    @SerializedName("data")
    @Nullable
    private T data;

    /**
     * Starts at 0, so a response without a code reads as 0 rather than null, because Gson runs
     * field initialisers through the implicit no-argument constructor.
     */
    @Nullable
    private Integer code = 0;

    @Nullable
    public final Integer getCode() {
        return code;
    }

    @Nullable
    public final T getData() {
        return data;
    }

    public final void setCode(@Nullable Integer code) {
        this.code = code;
    }

    public final void setData(@Nullable T data) {
        this.data = data;
    }
}

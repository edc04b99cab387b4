/*
 * Names three integer jump codes, 0 to 2, with NONE as 0, on a holder whose private constructor
 * leaves INSTANCE its only instance.
 */
package com.qualenor.multispace.bean;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public final class HomePopupJumpType {
    public static final int EXTERNAL = 1;
    public static final int NONE = 0;
    public static final int SCHEME = 2;
    @NotNull
    public static final HomePopupJumpType INSTANCE = new HomePopupJumpType();

    private HomePopupJumpType() {
    }
}

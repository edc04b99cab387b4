/*
 * Maps an integer status code to one of the R.string.status_code_* resource ids. Each value the
 * method returns is a string resource, whatever the method name suggests.
 */
package com.qualenor.multispace.utils;

import Id.R;

import org.jetbrains.annotations.Nullable;

public final class SpaceIconMapper {

    /**
     * Codes 0 and 2 through 20 map to the resource with the same number, while 1, null, negative
     * numbers and anything above 20 fall through to status_code_1. For example, 7 gives
     * status_code_7, and both 21 and null give status_code_1.
     */
    public static final int iconResForPosition(@Nullable Integer code) {
        // Each test checks for null before intValue(), since unboxing a null Integer throws
        // NullPointerException; the codes tested are distinct, so their order does not change the
        // result.
        if (code != null && code.intValue() == 0) {
            return R.string.status_code_0;
        }
        if (code != null && code.intValue() == 2) {
            return R.string.status_code_2;
        }
        if (code != null && code.intValue() == 3) {
            return R.string.status_code_3;
        }
        if (code != null && code.intValue() == 4) {
            return R.string.status_code_4;
        }
        if (code != null && code.intValue() == 5) {
            return R.string.status_code_5;
        }
        if (code != null && code.intValue() == 6) {
            return R.string.status_code_6;
        }
        if (code != null && code.intValue() == 7) {
            return R.string.status_code_7;
        }
        if (code != null && code.intValue() == 8) {
            return R.string.status_code_8;
        }
        if (code != null && code.intValue() == 9) {
            return R.string.status_code_9;
        }
        if (code != null && code.intValue() == 10) {
            return R.string.status_code_10;
        }
        if (code != null && code.intValue() == 11) {
            return R.string.status_code_11;
        }
        if (code != null && code.intValue() == 12) {
            return R.string.status_code_12;
        }
        if (code != null && code.intValue() == 13) {
            return R.string.status_code_13;
        }
        if (code != null && code.intValue() == 14) {
            return R.string.status_code_14;
        }
        if (code != null && code.intValue() == 15) {
            return R.string.status_code_15;
        }
        if (code != null && code.intValue() == 16) {
            return R.string.status_code_16;
        }
        if (code != null && code.intValue() == 17) {
            return R.string.status_code_17;
        }
        if (code != null && code.intValue() == 18) {
            return R.string.status_code_18;
        }
        if (code != null && code.intValue() == 19) {
            return R.string.status_code_19;
        }
        if (code != null && code.intValue() == 20) {
            return R.string.status_code_20;
        }
        // No test handles 1 on its own, so a new code needs its own test above this line, or it
        // lands here.
        return R.string.status_code_1; // 其他值或 null
    }
}

/*
 * Describes one VIP plan entry by four strings marked non-null, plus a selection flag that callers
 * can both read and set.
 */
package com.solvizo.setting;

import org.jetbrains.annotations.NotNull;

public interface VipPlanItem {
    @NotNull
    String getVipContent();

    @NotNull
    String getVipDiscounts();

    @NotNull
    String getVipPrice();

    @NotNull
    String getVipTitle();

    boolean isSelect();

    void setSelect(boolean select);
}

/*
 * Turns a view click into RedeemVipActivity.promptLoginClick when the view's context is that
 * activity; otherwise it does nothing, and it returns Unit either way.
 */
package com.solvizo.setting;

import functions.Function1;

import android.view.View;

public final class RedeemVipActivityLoginClickFunction implements Function1 {
    public RedeemVipActivityLoginClickFunction() {}

    @Override
    public final Object invoke(Object view) {
        if (((View) view).getContext() instanceof RedeemVipActivity) {
            ((RedeemVipActivity) ((View) view).getContext()).promptLoginClick((View) view);
        }
        return kotlin.Unit.INSTANCE;
    }

    public RedeemVipActivityLoginClickFunction(int i) {}
}

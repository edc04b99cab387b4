package com.solvizo.setting;

import functions.Function1;

import android.view.View;

public final class RedeemVipActivityLoginClickFunction implements Function1 {
    public RedeemVipActivityLoginClickFunction() {}

    @Override
    public final Object invoke(Object view) {
        // Throws ClassCastException for non-View arguments; null passes the cast.
        return RedeemVipActivity.promptLoginClick((View) view);
    }

    public RedeemVipActivityLoginClickFunction(int i) {}
}

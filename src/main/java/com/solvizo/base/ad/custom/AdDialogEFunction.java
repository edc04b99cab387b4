package com.solvizo.base.ad.custom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdDialogEFunction implements Function1 {
    public AdDialogEFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Marks the ad dismissed, so flushPending skips it; argument must be an AdInfo.
        ((AdInfo) obj).setDismissed(true);
        return Unit.INSTANCE;
    }

    public AdDialogEFunction(int i) {}
}

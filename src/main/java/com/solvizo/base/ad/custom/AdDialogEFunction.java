package com.solvizo.base.ad.custom;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdDialogEFunction implements Function1 {
    public AdDialogEFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Delegates to the nested helper; argument must be an AdInfo or null.
        return AdDialog.AdDialogHelper.markDismissed((AdInfo) obj);
    }

    public AdDialogEFunction(int i) {}
}

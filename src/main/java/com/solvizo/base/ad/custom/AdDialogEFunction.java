package com.solvizo.base.ad.custom;

import Re.l_2;

import admodel.AdInfo;

public final class AdDialogEFunction implements l_2 {
    public AdDialogEFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Delegates to the nested helper; argument must be an AdInfo or null.
        return AdDialog.AdDialogHelper.markDismissed((AdInfo) obj);
    }

    public AdDialogEFunction(int i) {}
}

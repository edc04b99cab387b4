package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdInfo;

public final class AdOperationQFunction implements l_2 {
    public AdOperationQFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Shown events go to AdManagerHolder; a non-AdInfo argument fails the cast.
        return AdManagerHolder.onAdShown((AdInfo) obj);
    }

    public AdOperationQFunction(int i) {}
}

package com.solvizo.base.ad;

import Re.l_2;

import com.qualenor.multispace.bean.LinkBean;

public final class AdViewModelRFunction implements l_2 {
    public AdViewModelRFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Argument must be a LinkBean or null; other types fail the cast.
        return AdViewModel.handleLink((LinkBean) obj);
    }

    public AdViewModelRFunction(int i) {}
}

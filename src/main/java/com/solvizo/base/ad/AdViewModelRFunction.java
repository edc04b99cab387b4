/*
 * Casts its argument to LinkBean, passes it to AdViewModel.handleLink and returns that call's
 * result as its own value.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.LinkBean;

public final class AdViewModelRFunction implements Function1 {
    public AdViewModelRFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdViewModel.handleLink((LinkBean) obj);
    }

    public AdViewModelRFunction(int i) {}
}

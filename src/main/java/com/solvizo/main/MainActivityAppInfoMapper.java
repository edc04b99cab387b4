/*
 * Function1 that casts its argument to IAppInfoBean and returns MainActivity.buildAppKeyAction's
 * result. Any other type throws ClassCastException.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.IAppInfoBean;

public final class MainActivityAppInfoMapper implements Function1 {
    public MainActivityAppInfoMapper(int i) {
        this();
    }

    public MainActivityAppInfoMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return MainActivity.buildAppKeyAction((IAppInfoBean) obj);
    }
}

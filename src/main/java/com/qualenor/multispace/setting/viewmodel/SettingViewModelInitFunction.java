/*
 * Adapts SettingViewModel._init_$lambda$2 to Kotlin's two-argument function type. It casts the
 * first argument to Integer and the second to String, then returns that call's result unchanged.
 */
package com.qualenor.multispace.setting.viewmodel;

import kotlin.jvm.functions.Function2;

public final class SettingViewModelInitFunction implements Function2 {

    public SettingViewModelInitFunction() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return SettingViewModel._init_$lambda$2((Integer) p0, (String) p1);
    }

    public SettingViewModelInitFunction(int i) {
    }
}

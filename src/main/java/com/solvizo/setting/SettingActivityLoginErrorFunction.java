/*
 * Casts the single callback value to b_2 and returns the result of
 * SettingActivity.ignoreLoginError for it.
 */
package com.solvizo.setting;

import functions.Function1;

import com.google.android.gms.common.api.b_2;

public final class SettingActivityLoginErrorFunction implements Function1 {
    public SettingActivityLoginErrorFunction() {}

    @Override
    public final Object invoke(Object error) {
        return SettingActivity.ignoreLoginError((b_2) error);
    }

    public SettingActivityLoginErrorFunction(int i) {}
}

/*
 * Casts the single callback value to LoginResp and hands it to MainViewModel.onLoginSuccess,
 * returning that method's result unchanged.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function1;

import com.qualenor.multispace.bean.LoginResp;

public final class LoginSuccessAdapter implements Function1 {
    public LoginSuccessAdapter() {}

    @Override
    public final Object invoke(Object resp) {
        return MainViewModel.onLoginSuccess((LoginResp) resp);
    }

    public LoginSuccessAdapter(int i) {}
}

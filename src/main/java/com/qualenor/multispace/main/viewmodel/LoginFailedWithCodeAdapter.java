/*
 * Routes a two-argument callback to MainViewModel.onLoginFailedWithCode; a non-null argument that
 * is not Integer or String throws ClassCastException.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function2;

public final class LoginFailedWithCodeAdapter implements Function2 {
    public LoginFailedWithCodeAdapter() {}

    @Override
    public final Object invoke(Object code, Object message) {
        return MainViewModel.onLoginFailedWithCode((Integer) code, (String) message);
    }

    public LoginFailedWithCodeAdapter(int i) {}
}

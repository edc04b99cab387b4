/*
 * Routes a two-argument failure callback to MainViewModel.onLoginFailed, casting the arguments to
 * an Integer code and a String message.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function2;

public final class LoginFailedAdapter implements Function2 {
    public LoginFailedAdapter() {}

    @Override
    public final Object invoke(Object code, Object message) {
        return MainViewModel.onLoginFailed((Integer) code, (String) message);
    }

    public LoginFailedAdapter(int i) {}
}

/*
 * A one-argument Kotlin function that casts its argument to ApiException and then returns
 * Unit.INSTANCE. A non-null argument of any other type throws ClassCastException.
 */
package com.qualenor.multispace.user;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.common.api.ApiException;

public final class UserInfoSignInFunction implements Function1 {

    public UserInfoSignInFunction() {
    }

    @Override
    public final Object invoke(Object p0) {
        ApiException error = (ApiException) p0;
        return kotlin.Unit.INSTANCE;
    }

    public UserInfoSignInFunction(int i) {
    }
}

/*
 * Kotlin Function0 whose invoke calls BillingManager.openAttemptStore() each time and returns
 * whatever it gives.
 */
package com.qualenor.multispace.google;

import kotlin.jvm.functions.Function0;

public final class GoogleSignInProvider implements Function0 {
    public GoogleSignInProvider(int i) {
        this();
    }

    public GoogleSignInProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BillingManager.openAttemptStore();
    }
}

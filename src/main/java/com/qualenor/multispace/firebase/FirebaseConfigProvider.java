/*
 * Kotlin Function0 whose invoke calls AnalyticsManager.getAnalytics() on every call and returns
 * the result, with no caching here.
 */
package com.qualenor.multispace.firebase;

import kotlin.jvm.functions.Function0;

public final class FirebaseConfigProvider implements Function0 {
    public FirebaseConfigProvider(int i) {
        this();
    }

    public FirebaseConfigProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return AnalyticsManager.getAnalytics();
    }
}

/*
 * Accepts any argument, null included, without reading or casting it, and returns Unit.INSTANCE
 * every time.
 */
package com.solvizo.base.ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


public final class AdOperationDFunction implements Function1 {
    public AdOperationDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // CustomAdManager sets nothing on the ad's config.
        return Unit.INSTANCE;
    }

    public AdOperationDFunction(int i) {}
}

/*
 * Adapts GappLimit.flattenApps to a one-argument Kotlin function, casting its argument to
 * SpaceItem.
 */
package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.SpaceItem;

public final class SpaceItemSecondMapper implements Function1 {

    public SpaceItemSecondMapper() {
    }

    @Override
    public final Object invoke(Object p0) {
        return GappLimit.flattenApps((SpaceItem) p0);
    }

    public SpaceItemSecondMapper(int i) {
    }
}

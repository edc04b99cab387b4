/*
 * Adapts GappLimit.isNonDefaultSpace to a one-argument Kotlin function, casting its argument to
 * SpaceItem.
 */
package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.SpaceItem;

public final class SpaceItemFirstMapper implements Function1 {

    public SpaceItemFirstMapper() {
    }

    @Override
    public final Object invoke(Object p0) {
        return GappLimit.isNonDefaultSpace((SpaceItem) p0);
    }

    public SpaceItemFirstMapper(int i) {
    }
}

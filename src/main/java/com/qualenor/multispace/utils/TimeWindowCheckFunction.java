package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function3;

public final class TimeWindowCheckFunction implements Function3 {

    public TimeWindowCheckFunction() {
    }

    /**
     * Casts the arguments to Boolean, Long and Long in that order; CheckVipManager.queryPurchases
     * does the work in its own callback.
     */
    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Boolean isVip = (Boolean) p0;
        Long end = (Long) p1;
        Long start = (Long) p2;
        return kotlin.Unit.INSTANCE;
    }

    public TimeWindowCheckFunction(int i) {
    }
}

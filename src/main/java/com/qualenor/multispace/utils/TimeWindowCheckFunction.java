package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function3;

public final class TimeWindowCheckFunction implements Function3 {

    public TimeWindowCheckFunction() {
    }

    /**
     * Casts the arguments to Boolean, Long and Long in that order before delegating.
     */
    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return CheckVipManager._init_$lambda$2((Boolean) p0, (Long) p1, (Long) p2);
    }

    public TimeWindowCheckFunction(int i) {
    }
}

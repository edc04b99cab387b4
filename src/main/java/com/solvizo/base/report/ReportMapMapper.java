/*
 * Casts its argument to Map and returns the result of ReportRequest.INSTANCE.containsItem for it.
 */
package com.solvizo.base.report;

import kotlin.jvm.functions.Function1;

import java.util.Map;

public final class ReportMapMapper implements Function1 {

    public ReportMapMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return ReportRequest.INSTANCE.containsItem((Map) inptData);
    }

    public ReportMapMapper(int i) {}

}

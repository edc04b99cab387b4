/*
 * Casts its argument to StackTraceElement and returns what AppEventReporter.formatStackFrame gives
 * for that frame.
 */
package com.solvizo.base.report;

import kotlin.jvm.functions.Function1;

public final class StackTraceMapper implements Function1 {

    public StackTraceMapper() {}

    @Override
    public final Object invoke(Object stackTraceElement) {
        return AppEventReporter.formatStackFrame((StackTraceElement) stackTraceElement);
    }

    public StackTraceMapper(int i) {}

}

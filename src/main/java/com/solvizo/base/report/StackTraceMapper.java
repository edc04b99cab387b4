package com.solvizo.base.report;

import Re.l_2;

public final class StackTraceMapper implements l_2 {

    public StackTraceMapper() {}

    @Override
    public final Object invoke(Object stackTraceElement) {
        // Input must be a StackTraceElement, else a ClassCastException is thrown.
        return AppEventReporter.formatStackFrame((StackTraceElement) stackTraceElement);
    }

    public StackTraceMapper(int i) {}

}

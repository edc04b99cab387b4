/*
 * Takes a List and returns Unit without reading it; the cast is the only check, so a non-List
 * argument throws ClassCastException.
 */
package com.solvizo.base.ad.custom;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public final class CustomListNoOpFunction implements Function1 {
    public CustomListNoOpFunction() {}

    @Override
    public final Object invoke(Object obj) {
        List list = (List) obj;
        return Unit.INSTANCE;
    }

    public CustomListNoOpFunction(int i) {}
}

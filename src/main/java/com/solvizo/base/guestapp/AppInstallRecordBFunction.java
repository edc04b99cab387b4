/*
 * Maps one AppInstallRecord to the value GuestAppMMKVUtils.userIdOf gives for it; an argument of
 * any other type fails at the cast.
 */
package com.solvizo.base.guestapp;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class AppInstallRecordBFunction implements Function1 {
    public AppInstallRecordBFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return GuestAppMMKVUtils.userIdOf((AppInstallRecord) obj);
    }

    public AppInstallRecordBFunction(int i) {}
}

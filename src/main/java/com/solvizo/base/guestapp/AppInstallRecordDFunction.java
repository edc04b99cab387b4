/*
 * Maps one AppInstallRecord to the value GuestAppMMKVUtils.createTimeOf gives for it; an argument
 * of any other type fails at the cast.
 */
package com.solvizo.base.guestapp;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class AppInstallRecordDFunction implements Function1 {
    public AppInstallRecordDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return GuestAppMMKVUtils.createTimeOf((AppInstallRecord) obj);
    }

    public AppInstallRecordDFunction(int i) {}
}

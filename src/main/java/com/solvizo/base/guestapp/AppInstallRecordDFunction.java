package com.solvizo.base.guestapp;

import Re.l_2;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class AppInstallRecordDFunction implements l_2 {
    public AppInstallRecordDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Argument must be an AppInstallRecord or null; other types fail the cast.
        return GuestAppMMKVUtils.createTimeOf((AppInstallRecord) obj);
    }

    public AppInstallRecordDFunction(int i) {}
}

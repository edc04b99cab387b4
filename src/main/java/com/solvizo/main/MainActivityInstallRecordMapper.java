/*
 * Function1 that casts its argument to AppInstallRecord and returns
 * MainActivity.isNotInstalledRecord's result. This suits a filter over install records.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class MainActivityInstallRecordMapper implements Function1 {
    public MainActivityInstallRecordMapper(int i) {
        this();
    }

    public MainActivityInstallRecordMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return MainActivity.isNotInstalledRecord((AppInstallRecord) obj);
    }
}

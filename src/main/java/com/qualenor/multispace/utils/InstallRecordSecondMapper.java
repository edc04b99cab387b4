/*
 * Adapts GappLimit.recordKey to a one-argument Kotlin function. It casts its argument to
 * AppInstallRecord and returns the key as given.
 */
package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class InstallRecordSecondMapper implements Function1 {

    public InstallRecordSecondMapper() {
    }

    @Override
    public final Object invoke(Object p0) {
        return GappLimit.recordKey((AppInstallRecord) p0);
    }

    public InstallRecordSecondMapper(int i) {
    }
}

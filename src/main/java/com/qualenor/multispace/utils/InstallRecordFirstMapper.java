/*
 * Adapts GappLimit.hasPackageName to a one-argument Kotlin function. It casts its argument to
 * AppInstallRecord and returns the result as given.
 */
package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class InstallRecordFirstMapper implements Function1 {

    public InstallRecordFirstMapper() {
    }

    @Override
    public final Object invoke(Object p0) {
        return GappLimit.hasPackageName((AppInstallRecord) p0);
    }

    public InstallRecordFirstMapper(int i) {
    }
}

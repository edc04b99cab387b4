/*
 * Tests an AppInstallRecord's package name with GoogleServiceController.isVendingPackage and
 * returns that check's result, so it can serve as a record predicate.
 */
package com.solvizo.setting;

import functions.Function1;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class VendingRecordMatcher implements Function1 {
    public VendingRecordMatcher() {}

    @Override
    public final Object invoke(Object record) {
        return GoogleServiceController.INSTANCE.isVendingPackage(((AppInstallRecord) record).getPackageName());
    }

    public VendingRecordMatcher(int i) {}
}

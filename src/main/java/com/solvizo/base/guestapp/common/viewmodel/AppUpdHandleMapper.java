/*
 * Casts its argument to AppUpdItem and returns UpdDialogJob.readPackageName's result; any other
 * argument type throws ClassCastException.
 */
package com.solvizo.base.guestapp.common.viewmodel;

import model.AppUpdItem;

public final class AppUpdHandleMapper implements kotlin.jvm.functions.Function1 {

    public AppUpdHandleMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return AppGuardAppUpdViewModel.UpdDialogJob.readPackageName((AppUpdItem) inptData);
    }

    public AppUpdHandleMapper(int i) {}

}

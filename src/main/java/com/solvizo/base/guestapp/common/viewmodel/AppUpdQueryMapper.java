/*
 * Casts its argument to AppUpdItem and returns UpdDialogJob.fetchNetData's result; any other
 * argument type throws ClassCastException.
 */
package com.solvizo.base.guestapp.common.viewmodel;

import model.AppUpdItem;

public final class AppUpdQueryMapper implements kotlin.jvm.functions.Function1 {

    public AppUpdQueryMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return AppGuardAppUpdViewModel.UpdDialogJob.fetchNetData((AppUpdItem) inptData);
    }

    public AppUpdQueryMapper(int i) {}

}

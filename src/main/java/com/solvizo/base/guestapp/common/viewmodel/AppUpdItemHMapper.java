/*
 * Casts its argument to AppUpdItem and returns AddShortcutJob.readPackageName's result; any other
 * argument type throws ClassCastException.
 */
package com.solvizo.base.guestapp.common.viewmodel;

import model.AppUpdItem;

public final class AppUpdItemHMapper implements kotlin.jvm.functions.Function1 {

    public AppUpdItemHMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return AppGuardAppUpdViewModel.UpdDialogJob.AddShortcutJob.readPackageName((AppUpdItem) inptData);
    }

    public AppUpdItemHMapper(int i) {}

}

/*
 * Casts its argument to AppUpdItem and returns AddShortcutJob.checkAddShortcut's result; any other
 * argument type throws ClassCastException.
 */
package com.solvizo.base.guestapp.common.viewmodel;

import model.AppUpdItem;

public final class AppUpdItemDMapper implements kotlin.jvm.functions.Function1 {

    public AppUpdItemDMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return AppGuardAppUpdViewModel.UpdDialogJob.AddShortcutJob.checkAddShortcut((AppUpdItem) inptData);
    }

    public AppUpdItemDMapper(int i) {}

}

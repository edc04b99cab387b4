/*
 * Casts its argument to AppUpdItem and returns AddShortcutJob.readUserId's result; any other
 * argument type throws ClassCastException.
 */
package com.solvizo.base.guestapp.common.viewmodel;

import model.AppUpdItem;

public final class AppUpdItemKMapper implements kotlin.jvm.functions.Function1 {

    public AppUpdItemKMapper() {}

    @Override
    public final Object invoke(Object inptData) {
        return AppGuardAppUpdViewModel.UpdDialogJob.AddShortcutJob.readUserId((AppUpdItem) inptData);
    }

    public AppUpdItemKMapper(int i) {}

}

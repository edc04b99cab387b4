/*
 * Dismisses the captured RatingDialogFragment when invoked and returns UnitValue.INSTANCE, so
 * closing that dialog can be passed as a callback.
 */
package com.solvizo.setting;

import functions.ActionCallback;

import runtime.UnitValue;

public final class DialogDismissAction implements ActionCallback {
    public final RatingDialogFragment dialog;

    public DialogDismissAction(RatingDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        this.dialog.dismiss();
        return UnitValue.INSTANCE;
    }
}

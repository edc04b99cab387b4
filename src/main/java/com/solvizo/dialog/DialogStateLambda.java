/*
 * One-argument callback that casts its argument to Integer, passes it to the captured dialog's
 * updateCountButton, and returns UnitValue.INSTANCE.
 */
package com.solvizo.dialog;

import runtime.UnitValue;

import functions.Function1;

public final class DialogStateLambda implements Function1 {
    public final BatchCloneDialog dialog;

    public DialogStateLambda(BatchCloneDialog batchCloneDialog) {
        this.dialog = batchCloneDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        this.dialog.updateCountButton((Integer) obj);
        return UnitValue.INSTANCE;
    }
}

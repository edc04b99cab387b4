/*
 * One-argument callback that casts its argument to Boolean and returns
 * BatchCloneDialog.trackDialogResult's result for it.
 */
package com.solvizo.dialog;

import functions.Function1;

public final class DialogBooleanLambda implements Function1 {
    public DialogBooleanLambda() {
    }

    @Override
    public final Object invoke(Object obj) {
        return BatchCloneDialog.trackDialogResult((Boolean) obj);
    }

    public DialogBooleanLambda(int i) {
    }
}

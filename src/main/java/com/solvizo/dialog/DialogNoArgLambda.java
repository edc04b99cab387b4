/*
 * Zero-argument callback with no captured state that returns whatever
 * BatchCloneDialog.trackSearchEvent returns.
 */
package com.solvizo.dialog;

import functions.ActionCallback;

public final class DialogNoArgLambda implements ActionCallback {
    public DialogNoArgLambda() {
    }

    @Override
    public final Object invoke() {
        return BatchCloneDialog.trackSearchEvent();
    }

    public DialogNoArgLambda(int i) {
    }
}

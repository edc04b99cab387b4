/*
 * One-argument callback that casts its argument to Integer and returns
 * BatchCloneDialog.isUnderLimit's result for it.
 */
package com.solvizo.dialog;

import functions.Function1;

public final class DialogIntLambda implements Function1 {
    public DialogIntLambda() {
    }

    @Override
    public final Object invoke(Object obj) {
        return BatchCloneDialog.isUnderLimit((Integer) obj);
    }

    public DialogIntLambda(int i) {
    }
}

/*
 * Dialog key listener that hands every key event to UpdateDialogFragment.isBackKeyUp and returns
 * its answer, where true marks the key as handled.
 */
package com.solvizo.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public DialogKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return UpdateDialogFragment.isBackKeyUp(dialogInterface, i, keyEvent);
    }

    public DialogKeyListener(int i) {
    }
}

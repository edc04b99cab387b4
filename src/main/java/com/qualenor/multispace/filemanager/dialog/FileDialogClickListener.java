package com.qualenor.multispace.filemanager.dialog;

import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper;
import android.view.View;

/**
 * Holds no state; every click passes the View to DraraTraAutoTrackHelper.trackViewOnClick.
 */
public final class FileDialogClickListener implements View.OnClickListener {
    public FileDialogClickListener(int i) {
        this();
    }

    public FileDialogClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DraraTraAutoTrackHelper.trackViewOnClick(view);
    }
}

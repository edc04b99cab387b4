/*
 * Click listener with no state that forwards every clicked view to the static
 * DocLocalFilesFragment.trackViewClick.
 */
package com.qualenor.multispace.filemanager;

import android.view.View;

public final class FileManagerClickListener implements View.OnClickListener {
    public FileManagerClickListener() {
    }

    @Override
    public final void onClick(View view) {
        DocLocalFilesFragment.trackViewClick(view);
    }

    public FileManagerClickListener(int i) {
    }
}

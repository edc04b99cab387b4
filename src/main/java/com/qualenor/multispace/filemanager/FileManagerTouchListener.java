/*
 * Touch listener that forwards each event, with its view and the captured fragment, to
 * DocLocalFilesFragment.onBannerTouched.
 */
package com.qualenor.multispace.filemanager;

import android.view.MotionEvent;
import android.view.View;

public final class FileManagerTouchListener implements View.OnTouchListener {
    public final DocLocalFilesFragment fragment;

    public FileManagerTouchListener(DocLocalFilesFragment docLocalFilesFragment) {
        this.fragment = docLocalFilesFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DocLocalFilesFragment.onBannerTouched(this.fragment, view, motionEvent);
        // Returning true marks every touch as consumed, so the view's own touch and click handling
        // does not run.
        return true;
    }
}

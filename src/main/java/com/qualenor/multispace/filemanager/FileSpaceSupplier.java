package com.qualenor.multispace.filemanager;

import functions.ActionCallback;

public final class FileSpaceSupplier implements ActionCallback {
    public FileSpaceSupplier() {
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each invoke calls the builder again.
        return FileSpaceView.buildFileClassifyAdapter();
    }

    public FileSpaceSupplier(int i) {
    }
}

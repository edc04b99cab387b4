package com.qualenor.multispace.filemanager;

import functions.ActionCallback;

public final class FileSpaceHeaderSupplier implements ActionCallback {
    public FileSpaceHeaderSupplier() {
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each invoke calls the builder again.
        return FileSpaceView.buildAppFileAdapter();
    }

    public FileSpaceHeaderSupplier(int i) {
    }
}

package com.qualenor.multispace.filemanager;

import filelist.FileGroupAdapter;
import functions.ActionCallback;

public final class FileSpaceHeaderSupplier implements ActionCallback {
    public FileSpaceHeaderSupplier() {
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each invoke makes a new adapter.
        return new FileGroupAdapter();
    }

    public FileSpaceHeaderSupplier(int i) {
    }
}

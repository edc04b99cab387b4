package com.qualenor.multispace.filemanager;

import filelist.FolderAdapter;
import functions.ActionCallback;

public final class FileSpaceSupplier implements ActionCallback {
    public FileSpaceSupplier() {
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each invoke makes a new adapter.
        return new FolderAdapter();
    }

    public FileSpaceSupplier(int i) {
    }
}

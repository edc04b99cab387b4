/*
 * Zero-argument callback bound to one DocLocalFilesFragment and one FileItem; each invoke passes
 * that item to the fragment's exportFile, then returns UnitValue.INSTANCE.
 */
package com.qualenor.multispace.filemanager;

import functions.ActionCallback;

import com.qualenor.multispace.filemanager.viewmodel.FileItem;

import runtime.UnitValue;

public final class FileManagerActionTwo implements ActionCallback {
    public final DocLocalFilesFragment owner;
    /**
     * Holds the FileItem given to the constructor.
     */
    public final FileItem viewModel;

    public FileManagerActionTwo(DocLocalFilesFragment docLocalFilesFragment, FileItem fileItem) {
        this.owner = docLocalFilesFragment;
        this.viewModel = fileItem;
    }

    @Override
    public final Object invoke() {
        this.owner.exportFile(this.viewModel);
        return UnitValue.INSTANCE;
    }
}

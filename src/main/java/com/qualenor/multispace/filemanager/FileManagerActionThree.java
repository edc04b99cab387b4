/*
 * Zero-argument callback bound to one DocLocalFilesFragment and one FileItem; each invoke asks
 * that fragment to show its delete dialog for that item, then returns UnitValue.INSTANCE.
 */
package com.qualenor.multispace.filemanager;

import functions.ActionCallback;

import com.qualenor.multispace.filemanager.viewmodel.FileItem;

import runtime.UnitValue;

public final class FileManagerActionThree implements ActionCallback {
    public final DocLocalFilesFragment owner;
    /**
     * Holds the FileItem given to the constructor.
     */
    public final FileItem viewModel;

    public FileManagerActionThree(DocLocalFilesFragment docLocalFilesFragment, FileItem fileItem) {
        this.owner = docLocalFilesFragment;
        this.viewModel = fileItem;
    }

    @Override
    public final Object invoke() {
        this.owner.showDeleteDialog(this.viewModel);
        return UnitValue.INSTANCE;
    }
}

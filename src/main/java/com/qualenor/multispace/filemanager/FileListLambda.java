/*
 * One-argument callback that hands its argument, cast to List, to the captured
 * DocAppFilesFragment's renderApps and returns UnitValue.INSTANCE.
 */
package com.qualenor.multispace.filemanager;

import functions.Function1;

import java.util.List;

import runtime.UnitValue;

public final class FileListLambda implements Function1 {
    public final DocAppFilesFragment owner;

    public FileListLambda(DocAppFilesFragment docAppFilesFragment) {
        this.owner = docAppFilesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The raw List cast checks only that the argument is a list, not the type of its elements.
        this.owner.renderApps((List) obj);
        return UnitValue.INSTANCE;
    }
}

/*
 * Wraps ScanFilesOperation.mapFileDir as a Kotlin Function1: invoke casts its argument to File and
 * returns that call's result unchanged.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

import java.io.File;

public final class FileDirMapper implements Function1 {
    public FileDirMapper(int i) {
        this();
    }

    public FileDirMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ScanFilesOperation.mapFileDir((File) obj);
    }
}

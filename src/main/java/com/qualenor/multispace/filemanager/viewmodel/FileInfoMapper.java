/*
 * Wraps ScanFilesOperation.mapFileInfo as a Kotlin Function1: invoke casts its argument to File
 * and passes on the result unchanged.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

import java.io.File;

public final class FileInfoMapper implements Function1 {
    public FileInfoMapper(int i) {
        this();
    }

    public FileInfoMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ScanFilesOperation.mapFileInfo((File) obj);
    }
}

/*
 * Wraps ScanFilesOperation.mapFilePath as a Kotlin Function1: invoke casts its argument to File
 * and returns that call's result unchanged.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

import java.io.File;

public final class FilePathMapper implements Function1 {
    public FilePathMapper(int i) {
        this();
    }

    public FilePathMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ScanFilesOperation.mapFilePath((File) obj);
    }
}

/*
 * Wraps ScanFilesOperation.mapFileEntry as a Kotlin Function1; invoke casts its argument to File,
 * so any other type throws ClassCastException.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

import java.io.File;

public final class FileEntryMapper implements Function1 {
    public FileEntryMapper(int i) {
        this();
    }

    public FileEntryMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ScanFilesOperation.mapFileEntry((File) obj);
    }
}

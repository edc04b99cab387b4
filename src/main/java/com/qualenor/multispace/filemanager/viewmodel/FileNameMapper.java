/*
 * Wraps ScanFilesOperation.mapFileName as a Function1; invoke casts its argument to String and a
 * null passes the cast.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

public final class FileNameMapper implements Function1 {
    public FileNameMapper(int i) {
        this();
    }

    public FileNameMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ScanFilesOperation.mapFileName((String) obj);
    }
}

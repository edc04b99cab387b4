/*
 * Kotlin Function1 that casts its argument to FileItem and returns that item's getSize() value,
 * with nothing added or changed.
 */
package com.qualenor.multispace.filemanager.viewmodel;

import kotlin.jvm.functions.Function1;

public final class FileListItemMapper implements Function1 {
    public FileListItemMapper(int i) {
        this();
    }

    public FileListItemMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ((FileItem) obj).getSize();
    }
}

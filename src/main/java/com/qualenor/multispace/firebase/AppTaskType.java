/*
 * Fixed set of three task kinds, each tied to a lowercase string that getInSTallType returns.
 * getEntries hands out a list built once from values(), in declaration order: CLONE, DOWNLOAD,
 * INSTALL.
 */
package com.qualenor.multispace.firebase;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppTaskType {
    CLONE("clone"),
    DOWNLOAD("download"),
    INSTALL("install");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String type;

    AppTaskType(String str) {
        this.type = str;
    }

    @NotNull
    public static EnumEntries<AppTaskType> getEntries() {
        return entries;
    }

    @NotNull
    public final String getInSTallType() {
        return this.type;
    }
}

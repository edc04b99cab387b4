/*
 * Two unlock kinds, each tied to the string getUnLockType returns. The case is not uniform:
 * PASSWORD gives "password", BIOMETRICS gives "Biometrics". getEntries returns a list built once,
 * in declaration order.
 */
package com.qualenor.multispace.firebase;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppUnlockType {
    PASSWORD("password"),
    BIOMETRICS("Biometrics");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String type;

    AppUnlockType(String str) {
        this.type = str;
    }

    @NotNull
    public static EnumEntries<AppUnlockType> getEntries() {
        return entries;
    }

    @NotNull
    public final String getUnLockType() {
        return this.type;
    }
}

/*
 * Returns what LanguageActivity.noOpAction gives back, each time this no-argument callback is
 * invoked.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class LanguageActivityNoOpSupplier implements ActionCallback {
    public LanguageActivityNoOpSupplier() {}

    @Override
    public final Object invoke() {
        return LanguageActivity.noOpAction();
    }

    public LanguageActivityNoOpSupplier(int i) {}
}

/*
 * Hands every InputFilter check to RedeemActivity.filterWhitespace.
 */
package com.solvizo.setting;

import android.text.InputFilter;
import android.text.Spanned;

public final class RedeemActivityInputFilter implements InputFilter {
    public RedeemActivityInputFilter() {}

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Under the InputFilter contract, a null result keeps the typed text and any other value
        // replaces it.
        return RedeemActivity.filterWhitespace(source, start, end, dest, dstart, dend);
    }

    public RedeemActivityInputFilter(int i) {}
}

/*
 * An empty BaseViewModel subclass that adds nothing to its base.
 */
package com.solvizo.setting;

import com.pelredex.base.ui.viewmodel.BaseViewModel;

public final class GoogleServiceViewModel extends BaseViewModel {
}

/*
 * Configures a widget provider as four cells wide with its own layout, fixing both values in the
 * constructor and returning them through the base-class overrides.
 */
package com.qualenor.multispace.appwidget;

import res.AppResources;
import widget.WidgetProviderBase;

/**
 * 4x2 应用小部件
 */
public final class MultiAppWidget4x2Provider extends WidgetProviderBase {
    /**
     * Set once in the constructor; getSpanX returns it unchanged.
     */
    public final int spanX;
    public final int layoutResId;

    public MultiAppWidget4x2Provider() {
        super();
        spanX = 4;
        layoutResId = AppResources.Layouts.multi_app_widget_4x2;
    }

    @Override
    public int getSpanX() {
        return spanX;
    }

    @Override
    public int getLayoutResId() {
        return layoutResId;
    }
}

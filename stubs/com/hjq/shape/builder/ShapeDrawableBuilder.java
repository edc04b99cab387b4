// Stand-in for the ShapeView library's ShapeDrawableBuilder: not the vendor's code. It builds a
// GradientDrawable from a solid (or gradient) fill, a stroke and corner radii, and sets it as the
// background of the view it belongs to. Only the members the app calls are here.
package com.hjq.shape.builder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {
    private final View view;
    private int solidColor;
    private int[] solidGradientColors;
    private int strokeColor;
    private int[] strokeGradientColors;
    private final int strokeWidth;
    private final float[] radii = new float[8];

    public ShapeDrawableBuilder(View view) {
        this.view = view;
        // The library takes the stroke width from an XML attribute; layouts here set none, so a
        // hairline of 1dp is used whenever a stroke colour is given.
        this.strokeWidth = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        solidGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int... colors) {
        solidGradientColors = colors.clone();
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        strokeColor = color;
        strokeGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int... colors) {
        strokeGradientColors = colors.clone();
        return this;
    }

    /** Corner radii in pixels, clockwise from the top left. */
    public ShapeDrawableBuilder setCornerRadii(float topLeft, float topRight, float bottomRight,
            float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        return this;
    }

    public Drawable buildDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii.clone());
        if (solidGradientColors != null && solidGradientColors.length > 1) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(solidGradientColors);
        } else {
            drawable.setColor(solidColor);
        }
        // GradientDrawable strokes take one colour, so a gradient stroke uses its first colour.
        int stroke = strokeGradientColors != null && strokeGradientColors.length > 0
                ? strokeGradientColors[0] : strokeColor;
        if (stroke != 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }

    /** Builds the drawable and sets it as the view's background. */
    public void intoBackground() {
        view.setBackground(buildDrawable());
    }

    /** Same as {@link #intoBackground()}; the app calls it under both names. */
    public void applyBackground() {
        intoBackground();
    }
}

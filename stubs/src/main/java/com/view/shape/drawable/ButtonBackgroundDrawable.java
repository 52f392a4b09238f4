/*
 * Stand-in for ButtonBackgroundDrawable from a shape-drawable library that no registry serves:
 * a button background with the given fill, an outline of the given colour and width (px) and,
 * when rounded is true, corners of the given radius (px).
 */
package com.view.shape.drawable;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ButtonBackgroundDrawable extends GradientDrawable {

    public ButtonBackgroundDrawable(View view, int fillColor, int strokeColor, int strokeWidth,
                                    float cornerRadius, boolean rounded) {
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
        setCornerRadius(rounded ? cornerRadius : 0);
    }
}

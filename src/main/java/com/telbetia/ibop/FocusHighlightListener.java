/*
 * Draws a rounded border with a transparent fill around a view while it has focus, and removes the
 * view's background once focus leaves.
 */
package com.telbetia.ibop;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class FocusHighlightListener implements View.OnFocusChangeListener {
    final float density;

    public FocusHighlightListener(float density) {
        this.density = density;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            // Width and radius are in dp scaled by density, so at density 2.0 the stroke is 8 px
            // wide with a 16 px radius.
            border.setStroke((int) (4.0f * density), 0xFFFFEB3B);
            border.setCornerRadius(8.0f * density);
            v.setBackground(border);
            return;
        }
        v.setBackground(null);
    }
}

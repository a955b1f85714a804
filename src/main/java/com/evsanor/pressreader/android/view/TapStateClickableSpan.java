/*
 * Clickable text span whose text color follows a ColorStateList. setPressed switches between the
 * pressed and default colors, and the chosen color is applied each time the span's draw state is
 * updated.
 */
package com.evsanor.pressreader.android.view;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TapStateClickableSpan extends ClickableSpan {
    private ColorStateList colorStateList;
    private int currentColor;

    public TapStateClickableSpan() {
    }

    public TapStateClickableSpan(ColorStateList colorStateList) {
        this.update(colorStateList);
    }

    public void update(ColorStateList colorStateList) {
        // A null or equal list is ignored, so the current color is reset to the default only when
        // the list actually changes.
        if (colorStateList != null && !colorStateList.equals(this.colorStateList)) {
            this.colorStateList = colorStateList;
            this.currentColor = colorStateList.getDefaultColor();
        }
    }

    public void setPressed(boolean pressed) {
        // Pressed looks up a one-entry state set and unpressed an empty one, and both fall back to
        // the default color; this needs a list set earlier through update or the constructor, and
        // the new color shows only when the text next asks for the draw state.
        this.currentColor = this.colorStateList.getColorForState(pressed ? new int[]{16842919} : new int[0], this.colorStateList.getDefaultColor());
    }

    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(this.currentColor);
    }

    public int getCurrentColor() {
        return this.currentColor;
    }
}

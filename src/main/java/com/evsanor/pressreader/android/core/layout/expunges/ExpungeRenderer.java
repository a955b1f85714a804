/*
 * Draws an expunge onto a canvas in screen pixels: each layout rectangle is scaled, then shifted
 * by the offset, filled and optionally stroked, and the label is drawn last so that no area fill
 * covers it.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evsanor.pressreader.android.core.layout.LayoutRect;

/**
 * Paints an expunge over a page: each area filled with the fill colour, an optional border and the
 * label centred in the first area (rotated by the label orientation in degrees).
 */
public final class ExpungeRenderer {

    private ExpungeRenderer() {
    }

    public static void draw(Expunge expunge, Canvas canvas, float offsetX, float offsetY, float scale) {
        if (expunge == null || expunge.getRects() == null) {
            return;
        }
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(expunge.getFillColor());

        Paint border = null;
        if (expunge.getBorderStyle() == Expunge.BorderStyle.Solid) {
            border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(expunge.getBorderColor());
            Expunge.BorderThickness t = expunge.getBorderThickness();
            // Thick, Medium and any other thickness map to 4, 2 and 1 layout units, scaled like
            // the rectangles; Medium at scale 1.5 gives a 3-pixel stroke.
            float width = t == Expunge.BorderThickness.Thick ? 4 : t == Expunge.BorderThickness.Medium ? 2 : 1;
            border.setStrokeWidth(width * scale);
        }

        RectF first = null;
        for (LayoutRect r : expunge.getRects()) {
            RectF rect = r.getRectF(scale);
            // The offset is added after scaling, so offsetX and offsetY are in screen pixels, not
            // page units.
            rect.offset(offsetX, offsetY);
            canvas.drawRect(rect, fill);
            if (border != null) {
                canvas.drawRect(rect, border);
            }
            if (first == null) {
                first = rect;
            }
        }

        String label = expunge.getLabel();
        if (first != null && label != null && label.length() > 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(expunge.getFontColor());
            // A font size below 1 is raised to 1 before scaling.
            text.setTextSize(Math.max(1, expunge.getFontSize()) * scale);
            text.setTextAlign(Paint.Align.CENTER);
            // save and restore keep the rotation from affecting whatever the caller draws next.
            canvas.save();
            canvas.rotate(expunge.getOrientation(), first.centerX(), first.centerY());
            // Subtracting half of ascent plus descent centres the glyphs vertically on the area;
            // ascent -20 and descent 5 put the baseline 7.5 pixels below the centre.
            canvas.drawText(label, first.centerX(), first.centerY() - (text.ascent() + text.descent()) / 2, text);
            canvas.restore();
        }
    }
}

package com.evsanor.pressreader.android.core.advertisement;

import android.view.Gravity;

/**
 * The screen edge an advertisement panel is shown at.
 */
public enum AlignmentEnum {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    /**
     * The alignment named by the text (any case); anything else gives null.
     */
    public static AlignmentEnum parse(String value) {
        if (value != null) {
            for (AlignmentEnum alignment : values()) {
                if (alignment.name().equalsIgnoreCase(value.trim())) {
                    return alignment;
                }
            }
        }
        return null;
    }

    /**
     * The Gravity of the panel: its edge, centred along it.
     */
    public static int parseGravity(AlignmentEnum alignment) {
        switch (alignment) {
            case LEFT:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case RIGHT:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case BOTTOM:
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }
}

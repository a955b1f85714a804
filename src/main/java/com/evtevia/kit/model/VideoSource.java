/*
 * Enumerates the four video source values that the model can name.
 */
package com.evtevia.kit.model;

public enum VideoSource {
    jw,
    limelight,
    vimeo,
    youtube
}

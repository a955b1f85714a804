/*
 * Holds one color as a hex string that always starts with '#', with an optional two-digit alpha
 * byte before the six red, green and blue digits. The constructors normalize the input. The
 * derived-color methods read the last six digits, convert them to hue, saturation and value,
 * change saturation or value, and build a new six-digit color with no alpha. The stored string
 * never changes after construction.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.Serializable;

public class ComponentRGBColor implements Serializable {
    private final String rgb;

    /**
     * A blank string becomes #000000 and a missing '#' is prefixed, so "ff8800" and "#ff8800"
     * store the same text.
     */
    public ComponentRGBColor(String rgb) {
        this.rgb = validRgb(rgb);
    }

    /**
     * Only the last six characters of the normalized input are kept, so any alpha already present
     * is replaced: ("ff0000", 0.5) gives #80ff0000. The normalized input needs at least six
     * characters or substring throws.
     */
    public ComponentRGBColor(String rgb, double alpha) {
        String rgbColor = validRgb(rgb);
        String alphaValue = alphaHexValue(alpha);
        String rgbvalue = rgbColor.substring(rgbColor.length() - 6);
        this.rgb = "#" + alphaValue + rgbvalue;
    }

    public String rgb() {
        return rgb;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ComponentRGBColor) {
            ComponentRGBColor color = (ComponentRGBColor) obj;
            return color.rgb().equals(this.rgb);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return rgb;
    }

    private String validRgb(String rgb) {
        if (SCRATCHStringUtils.isBlank(rgb)) {
            return "#000000";
        } else if(rgb.startsWith("#")) {
            return rgb;
        }
        return "#" + rgb;
    }

    public ComponentRGBColor darker() {
        // With the default factor, #808080 has value 128/255 ≈ 0.502, which scales to 0.402 and
        // gives 102 per channel, #666666. Any alpha in the original is dropped.
        return darker(0.8F);
    }

    public ComponentRGBColor darker(float darkeningFactor){
        float[] hsv = HSVColor();
        hsv[2] *= darkeningFactor;
        return HSVtoComponentRGB(hsv[0], hsv[1], hsv[2]);
    }

    public ComponentRGBColor lightColor() {
        return lightColor(0.15F, 0.85F);
    }

    /**
     * Only the hue survives; saturation and value are replaced outright, so any two inputs with
     * the same hue give the same result.
     */
    public ComponentRGBColor lightColor(float newSaturation, float newBrightness){
        float[] hsv = HSVColor();
        hsv[1] = newSaturation;
        hsv[2] = newBrightness;
        return HSVtoComponentRGB(hsv[0], hsv[1], hsv[2]);
    }

    public ComponentRGBColor darkColor(){
        return darkColor(0.95F, 0.25F);
    }

    public ComponentRGBColor darkColor(float newSaturation, float newBrightness){
        float[] hsv = HSVColor();
        hsv[1] = newSaturation;
        hsv[2] = newBrightness;
        return HSVtoComponentRGB(hsv[0], hsv[1], hsv[2]);
    }

    // Converts the last three hex byte pairs of the color to hue (degrees), saturation and value.
    private float[] HSVColor(){
        // Reading from the end skips a leading alpha byte, and the last six characters must be hex
        // digits or Integer.valueOf throws NumberFormatException.
        int offset = rgb.length() - 6;
        int r = Integer.valueOf(rgb.substring(offset, offset + 2), 16);
        int g = Integer.valueOf(rgb.substring(offset + 2, offset + 4), 16);
        int b = Integer.valueOf(rgb.substring(offset + 4, offset + 6), 16);

        float[] hsv = new float[3];
        float maxRGB = Math.max(r / 255.0f, Math.max(g / 255.0f, b / 255.0f));
        float minRGB = Math.min(r / 255.0f, Math.min(g / 255.0f, b / 255.0f));

        float delta =  maxRGB - minRGB;

        if (maxRGB == minRGB) {
            hsv[0] = 0f;
        } else if (maxRGB == r / 255.0f) {
            hsv[0] = ((g/255.0f) - (b/255.0f)) / delta * 60f;
        } else if (maxRGB == g / 255.0f) {
            hsv[0] = (((b/255.0f) - (r/255.0f)) / delta + 2f) * 60f;
        } else if (maxRGB == b / 255.0f) {
            hsv[0] = (((r/255.0f) - (g/255.0f)) / delta + 4f) * 60f;
        }

        // A red-dominant color with more blue than green gives a negative hue: for r=255, g=0,
        // b=128 it is about -30.1, which wraps to 329.9.
        if (hsv[0] < 0) {
            hsv[0] = 360 - Math.abs(hsv[0]);
        }

        // Grey and black have no spread between channels, and zeroing saturation here also avoids
        // dividing by a zero maximum for black.
        if (delta == 0f) {
            hsv[1] = 0f;
        } else {
            hsv[1] = delta / maxRGB;
        }

        hsv[2] = maxRGB;
        return hsv;
    }

    private ComponentRGBColor HSVtoComponentRGB(float h, float s, float v){
        int[] rgb = HSVtoRGB(h, s, v);
        return new ComponentRGBColor(String.format("#%02x%02x%02x", rgb[0], rgb[1], rgb[2]));
    }

    // Returns red, green and blue in the range 0-255 for the given hue sector.
    private int[] HSVtoRGB(float h, float s, float v){
        int[] rgb = new int[3];
        // A hue of 360 gives sector 6, which % 6 folds back to 0, and f is the fractional position
        // within the sector.
        float translatedHue = (float) Math.floor(h / 60.0) % 6;
        float f = (float) (h / 60.0 - Math.floor(h / 60.0));
        float p = (float) (v * (1.0 - s));
        float q = (float) (v * (1.0 - f * s));
        float t = (float) (v * (1.0 - (1.0 - f) * s));

        switch ((int) translatedHue) {
            case 0:
                // Channels are truncated rather than rounded, so a value of 0.5 gives 127, not
                // 128.
                rgb[0] = (int) (v * 255f);
                rgb[1] = (int) (t * 255f);
                rgb[2] = (int) (p * 255f);
                break;
            case 1:
                rgb[0] = (int) (q * 255f);
                rgb[1] = (int) (v * 255f);
                rgb[2] = (int) (p * 255f);
                break;
            case 2:
                rgb[0] = (int) (p * 255f);
                rgb[1] = (int) (v * 255f);
                rgb[2] = (int) (t * 255f);
                break;
            case 3:
                rgb[0] = (int) (p * 255f);
                rgb[1] = (int) (q * 255f);
                rgb[2] = (int) (v * 255f);
                break;
            case 4:
                rgb[0] = (int) (t * 255f);
                rgb[1] = (int) (p * 255f);
                rgb[2] = (int) (v * 255f);
                break;
            case 5:
                rgb[0] = (int) (v * 255f);
                rgb[1] = (int) (p * 255f);
                rgb[2] = (int) (q * 255f);
                break;
            default: break;
        }
        return rgb;
    }



    // Accepts alpha as a fraction below 1 or as a percentage from 1 to 100, and returns it as a two-digit hex byte.
    private String alphaHexValue(double alpha) {
        // An alpha of exactly 1 counts as a percentage, so it becomes 0.01 and hex 03, not ff.
        // Negative values become 0, and values above 100 pass through here and are clamped to 1 on
        // the next line.
        alpha = alpha < 0 ? 0 : (alpha < 1 || alpha > 100 ? alpha : alpha / 100);
        // Rounds to two decimals first and then to the nearest byte: 0.333 becomes 0.33, then
        // 84.15, then 84, which is hex 54.
        String alphaString = Integer.toHexString((int) Math.round(Math.round((alpha > 100 ? 1 : alpha) * 100) / 100.0 * 255));
        return alphaString.length() == 1 ? "0" + alphaString : alphaString;
    }
}

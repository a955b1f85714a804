/*
 * Ad formats, each tied to a template-suffix string; fromValue maps a KitAdFormat to the constant
 * whose string equals its templateSuffix.
 */
package com.evtevia.kit.viewmodel.ad;

import com.evtevia.kit.model.KitAdFormat;

public enum AdFormat {
    FULL_PAGE("fullpage"),
    HALF_PAGE("halfpage"),
    QUARTER_PAGE_VERTICAL("quarterpagevertical"),
    QUARTER_PAGE_HORIZONTAL("quarterpagehorizontal"),
    HOME_ROW_HORIZONTAL("homerowhorizontal");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    public String toValue() {
        return value;
    }

    /**
     * Returns null for a null format or when no suffix matches exactly; the comparison is
     * case-sensitive.
     */
    public static AdFormat fromValue(KitAdFormat format) {
        if (format != null) {
            for (final AdFormat adFormat : values()) {

                if (adFormat.value.equals(format.templateSuffix)) {
                    return adFormat;
                }
            }
        }

        return null;
    }
}

/*
 * Builds style reference strings: buildStyle("title", "_bold") gives "@{style.title_bold}", and
 * the one-argument form gives "@{style.title}".
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class StyleHelper {
    private static final String STYLE_TEMPLATE = "@{style.%s%s}";

    @Nonnull
    public static String buildStyle(String name) {
        return buildStyle(name, "");
    }

    @Nonnull
    public static String buildStyle(String name, String suffix) {
        return String.format(STYLE_TEMPLATE, name, suffix);
    }
}

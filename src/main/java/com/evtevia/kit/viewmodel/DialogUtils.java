/*
 * Builds a new ComponentRGBColor on every call from a fixed hex string, one for each status bar
 * variant.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

public class DialogUtils {


    public static ComponentRGBColor statusBarColor() {
        return new ComponentRGBColor("#55000000");
    }

    public static ComponentRGBColor accountStatusBarColor() {
        return new ComponentRGBColor("#BF000000");
    }
}

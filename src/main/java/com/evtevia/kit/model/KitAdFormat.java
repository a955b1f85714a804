/*
 * Ad formats, each carrying the suffix of its template name; quarter and quarterv have the same
 * suffix, so a suffix does not identify a single constant.
 */
package com.evtevia.kit.model;

import javax.annotation.Nonnull;

public enum KitAdFormat {
    full("fullpage"),
    half("halfpage"),
    quarter("quarterpagevertical"),
    quarterh("quarterpagehorizontal"),
    quarterv("quarterpagevertical"),
    homeRow("homerowhorizontal");

    @Nonnull public final String templateSuffix;

    KitAdFormat(String templateSuffix){
        this.templateSuffix = templateSuffix;
    }
}

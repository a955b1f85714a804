/*
 * Lists the font resources layouts can name, and exposes them as a lookup map keyed by lowercase
 * name.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;

import java.util.HashMap;
import java.util.Map;

public enum FontResources implements FontResource {
    MAIN,
    MAIN_BOLD,
    MAIN_BLACK,
    MAIN_LIGHT,
    MAIN_MEDIUM,
    MAIN_SEMIBOLD,
    MAIN_THIN,
    MAIN_ITALIC,
    SPONSORED,
    SPONSORED_BOLD,
    SPONSORED_BOLD_ITALIC,
    SPONSORED_BLACK,
    SPONSORED_BLACK_ITALIC,
    SPONSORED_ITALIC,
    SPONSORED_LIGHT,
    SPONSORED_LIGHT_ITALIC,
    SPONSORED_SEMIBOLD,
    SPONSORED_SEMIBOLD_ITALIC,
    TEXT_BOLD,
    TEXT_BOLD_ITALIC,
    TEXT_ITALIC,
    TEXT_MEDIUM,
    TEXT_REGULAR,
    SPECIAL_HEADLINE_MAIN,
    SPECIAL_HEADLINE_MAIN_BLACK,
    SPECIAL_HEADLINE_TEXT;

    public String getLowercaseName() {
        return this.name().toLowerCase();
    }

    /**
     * Builds a new map on each call, with each constant stored under its lowercase name, so
     * MAIN_BOLD is found under "main_bold". Names are unique upper-case identifiers, so no two
     * constants share a key.
     */
    public static Map<String, Object> toMap() {
        Map<String, Object> resources = new HashMap<>();

        for (FontResources resource : values()) {
            resources.put(resource.getLowercaseName(), resource);
        }

        return resources;
    }
}

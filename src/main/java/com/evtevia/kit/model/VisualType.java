/*
 * Kinds of visual, each paired with the lowercase string key that getKey returns for
 * SCRATCHKeyType.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum VisualType implements SCRATCHKeyType {
    IMAGE("image"),
    VIDEO("video"),
    SLIDESHOW("slideshow");

    private final String key;

    VisualType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}

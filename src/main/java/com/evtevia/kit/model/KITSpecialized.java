/*
 * Read-only view of specialized content: an optional type and a required nested string map.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITSpecialized {
    @Nullable
    SpecializedContentType type();
    @Nonnull
    Map<String, Map<String, String>> meta();


    /**
     * Each constant carries the JSON key returned by getKey, which KITSpecializedMapper uses to
     * read and write the type field.
     */
    public enum SpecializedContentType implements SCRATCHKeyType {
        HTML("html");

        private final String key;

        SpecializedContentType(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }
}

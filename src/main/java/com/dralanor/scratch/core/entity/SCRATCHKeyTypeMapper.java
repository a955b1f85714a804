package com.dralanor.scratch.core.entity;

import javax.annotation.Nullable;

public final class SCRATCHKeyTypeMapper {

    private SCRATCHKeyTypeMapper() {
    }

    /**
     * The value whose key equals the given one, or the default when the key is null or matches
     * none.
     */
    @Nullable
    public static <T extends SCRATCHKeyType> T fromKey(@Nullable String key, T[] values, @Nullable T defaultValue) {
        if (key != null) {
            for (T value : values) {
                if (key.equals(value.getKey())) {
                    return value;
                }
            }
        }
        return defaultValue;
    }
}

package com.dralanor.scratch.core.json;

import java.util.Date;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A JSON object, read by key. A missing key and a JSON null read the same: null for the object
 * getters and the nullable ones, the zero value for the primitive ones.
 */
public interface SCRATCHJsonNode {

    enum Type {
        OBJECT,
        ARRAY,
        STRING,
        NUMBER,
        BOOLEAN,
        NULL
    }

    /**
     * The type of the value under the key, or null when the key is absent.
     */
    @Nullable
    Type getType(String key);

    boolean hasProperty(String key);

    /**
     * The keys, in document order.
     */
    @Nonnull
    Set<String> keySet();

    int size();

    @Nullable
    String getString(String key);

    @Nullable
    String getNullableString(String key);

    int getInt(String key);

    @Nullable
    Integer getNullableInt(String key);

    long getLong(String key);

    @Nullable
    Long getNullableLong(String key);

    double getDouble(String key);

    @Nullable
    Double getNullableDouble(String key);

    boolean getBoolean(String key);

    @Nullable
    Boolean getNullableBoolean(String key);

    /**
     * An ISO 8601 date string (or a number of milliseconds since the epoch) as a Date; null when
     * absent or unreadable.
     */
    @Nullable
    Date getDate(String key);

    @Nullable
    SCRATCHJsonNode getJsonNode(String key);

    @Nullable
    SCRATCHJsonArray getJsonArray(String key);

    /**
     * The JSON text of the object.
     */
    @Override
    String toString();
}

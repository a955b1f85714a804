package com.dralanor.scratch.core.json;

import javax.annotation.Nullable;

/**
 * A JSON array, read by index.
 */
public interface SCRATCHJsonArray {

    int size();

    /**
     * The object at the index, or null when the element is not an object.
     */
    @Nullable
    SCRATCHJsonNode getNode(int index);

    /**
     * The element at the index as text (numbers and booleans as their JSON text), or null for a
     * JSON null, an object or an array.
     */
    @Nullable
    String getString(int index);

    /**
     * The JSON text of the array.
     */
    @Override
    String toString();
}

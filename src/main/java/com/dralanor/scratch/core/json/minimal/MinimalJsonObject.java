package com.dralanor.scratch.core.json.minimal;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The members of a JSON object, in insertion order. Values are the ones {@link MinimalJson} reads.
 */
public final class MinimalJsonObject {

    final Map<String, Object> members = new LinkedHashMap<>();
    private final MinimalMutableJsonNode owner;

    MinimalJsonObject(MinimalMutableJsonNode owner) {
        this.owner = owner;
    }

    /**
     * Streams the object as compact JSON text to the writer (which is flushed, not closed).
     */
    public void writeTo(Writer writer) throws IOException {
        MinimalJson.write(writer, owner);
    }

    @Override
    public String toString() {
        return MinimalJson.toJsonString(owner);
    }
}

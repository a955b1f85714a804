package com.dralanor.scratch.model.mapping.json;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Writes a field of a custom type into the property of a JSON object; the counterpart of
 * SCRATCHJsonDeserializer.
 */
public interface SCRATCHJsonSerializer<T> {
    void serialize(SCRATCHMutableJsonNode node, String key, T value);
}

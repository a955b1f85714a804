package com.dralanor.scratch.model.mapping.json;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Reads a field of a custom type from the property of a JSON object; generated mappers call it
 * for fields that are not plain JSON values.
 */
public interface SCRATCHJsonDeserializer<T> {
    T deserialize(SCRATCHJsonNode node, String key);
}

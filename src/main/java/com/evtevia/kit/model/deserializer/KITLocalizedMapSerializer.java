/*
 * Specializes the base map serializer for string values. Only properties of JSON type STRING are
 * kept, and others are skipped. An absent key yields null rather than an empty map.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class KITLocalizedMapSerializer extends LocalizedMapBaseSerializer<String> {

    @Nullable
    @Override
    protected Map<String, String> defaultValue() {
        // Returning null lets callers tell an absent key apart from a present but empty object,
        // since {} yields an empty map.
        return null;
    }

    @Override
    protected boolean isTypeValid(final SCRATCHJsonNode.Type type) {
        return type == SCRATCHJsonNode.Type.STRING;
    }

    @Override
    protected String valueFromNode(final SCRATCHJsonNode node, final String key) {
        return node.getString(key);
    }

    @Override
    protected void updateNode(final SCRATCHMutableJsonNode node, final String key, final String value) {
        node.setString(key, value);
    }
}

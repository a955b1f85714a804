/*
 * Reads a two-level map: each outer property must be a JSON object, and is read as a string map
 * through KITLocalizedMapSerializer. For example, {"title":{"en":"A"}} gives title→{en→"A"}. An
 * absent key gives an empty map rather than null.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class SpecializedMetaSerializer extends LocalizedMapBaseSerializer<Map<String, String>> {

    /**
     * A single static instance is reused for every inner map, and it holds no fields.
     */
    private static final KITLocalizedMapSerializer localizedMapSerializer = new KITLocalizedMapSerializer();

    @Nullable
    @Override
    protected Map<String, Map<String, String>> defaultValue() {
        return Collections.emptyMap();
    }

    @Override
    protected boolean isTypeValid(SCRATCHJsonNode.Type type) {
        return type == SCRATCHJsonNode.Type.OBJECT;
    }

    @Override
    protected Map<String, String> valueFromNode(SCRATCHJsonNode node, String key) {
        // The inner serializer returns null for an absent key, and that is swapped for an empty
        // map so the outer map holds no null values.
        Map<String, String> res = localizedMapSerializer.deserialize(node, key);
        return res == null ? Collections.<String, String>emptyMap() : res;
    }

    @Override
    protected void updateNode(SCRATCHMutableJsonNode node, String key, @Nullable Map<String, String> value) {
        // A null inner map writes nothing for that key, following the base serialize.
        localizedMapSerializer.serialize(node, key, value);
    }
}

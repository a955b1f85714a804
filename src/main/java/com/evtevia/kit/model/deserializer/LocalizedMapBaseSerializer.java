/*
 * Base for serializers of maps from string keys to T stored as a JSON object. Subclasses choose
 * four things: the result for an absent key, which JSON value types are accepted, how one value is
 * read and how one is written. deserialize sends present keys to deserializeNode, which filters
 * properties by type. serialize builds a new object and calls updateNode once per entry.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public abstract class LocalizedMapBaseSerializer<T> implements SCRATCHJsonDeserializer<Map<String, T>>, SCRATCHJsonSerializer<Map<String, T>> {

    @Nullable
    abstract protected Map<String, T> defaultValue();

    @Nullable
    @Override
    public Map<String, T> deserialize(SCRATCHJsonNode node, String key) {
        // Only an absent key reaches defaultValue. A present key goes through deserializeNode,
        // which returns an empty map if getJsonNode gives null.
        if (!node.hasProperty(key)) {
            return defaultValue();
        }
        return deserializeNode(node.getJsonNode(key));
    }

    public Map<String, T> deserializeNode(@Nullable SCRATCHJsonNode node) {
        // LinkedHashMap keeps the order in which keySet yields the properties.
        Map<String, T> res = new LinkedHashMap<>();
        if (node != null) {
            Set<String> keySet = node.keySet();
            for (String s : keySet) {
                SCRATCHJsonNode.Type propertyType = node.getType(s);
                // Rejected properties are skipped silently, with no error. With
                // KITLocalizedMapSerializer, {"en":"Hi","fr":3} gives only en→"Hi".
                if (propertyType == null || !this.isTypeValid(propertyType)) {
                    continue;
                }

                res.put(s, valueFromNode(node, s));
            }
        }
        return res;
    }

    protected abstract boolean isTypeValid(SCRATCHJsonNode.Type type);

    protected abstract T valueFromNode(SCRATCHJsonNode node, String key);

    @Override
    public void serialize(SCRATCHMutableJsonNode scratchMutableJsonNode, String key, @Nullable Map<String, T> map) {
        // A null map writes nothing, while an empty map writes an empty object {}.
        if (map != null) {
            SCRATCHMutableJsonNode obj = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
            Set<Map.Entry<String, T>> es = map.entrySet();
            for (Map.Entry<String, T> e : es) {
                // Each entry's value passes through updateNode, so the subclass decides how it is
                // written, including null values.
                updateNode(obj, e.getKey(), e.getValue());
            }
            scratchMutableJsonNode.setJsonNode(key, obj);
        }
    }

    abstract protected void updateNode(SCRATCHMutableJsonNode node, String key, T value);


}

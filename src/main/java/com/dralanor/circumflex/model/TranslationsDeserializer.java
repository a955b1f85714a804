/*
 * Turns a JSON object whose values are themselves objects into a two-level map, in which each
 * top-level key maps to a new HashMap of that child's keys and string values.
 */
package com.dralanor.circumflex.model;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class TranslationsDeserializer implements SCRATCHJsonDeserializer<Map<String, Map<String, String>>> {

    /**
     * keyName is not used, so the whole node is read rather than one named child.
     */
    @Override
    public Map<String, Map<String, String>> deserialize(SCRATCHJsonNode node, String keyName) {
        Map<String, Map<String, String>> map = new HashMap<>();
        for (String key : node.keySet()) {
            Map<String, String> value = new HashMap<>();
            SCRATCHJsonNode subNode = node.getJsonNode(key);
            for (String subNodeKey : subNode.keySet()) {
                // Each inner value is read with getString, so only strings are stored.
                value.put(subNodeKey, subNode.getString(subNodeKey));
            }
            map.put(key, value);
        }
        return map;
    }
}

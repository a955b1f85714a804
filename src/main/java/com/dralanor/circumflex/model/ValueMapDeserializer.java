/*
 * Reads the child object named keyName from node and copies its keys and string values into a new
 * HashMap, one level deep, whereas TranslationsDeserializer reads the whole node into two levels.
 */
package com.dralanor.circumflex.model;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class ValueMapDeserializer implements SCRATCHJsonDeserializer<Map<String, String>> {

    @Override
    public Map<String, String> deserialize(SCRATCHJsonNode node, String keyName) {
        Map<String, String> map = new HashMap<>();
        SCRATCHJsonNode subNode = node.getJsonNode(keyName);
        for (String key : subNode.keySet()) {
            map.put(key, subNode.getString(key));
        }
        return map;
    }
}

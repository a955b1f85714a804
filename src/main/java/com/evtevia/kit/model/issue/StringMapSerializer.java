/*
 * Reads and writes a flat JSON object of string values as a Map<String, String>; IssueMapper uses
 * it for prices.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class StringMapSerializer implements SCRATCHJsonDeserializer<Map<String, String>>, SCRATCHJsonSerializer<Map<String, String>> {
    @Override
    public Map<String, String> deserialize(SCRATCHJsonNode jsonNode, String key) {
        // A fresh HashMap is returned on every call, so a missing key yields an empty, modifiable
        // map rather than null.
        Map<String, String> map = new HashMap<>();

        SCRATCHJsonNode value = jsonNode.getJsonNode(key);

        if (value != null) {
            for (String mapKey : value.keySet()) {
                String mapValue = value.getString(mapKey);
                // toLowerCase uses the default locale. Keys that differ only in case, such as
                // "EUR" and "eur", collapse into one entry, and the one iterated last wins.
                map.put(mapKey.toLowerCase(), mapValue);
            }
        }

        return map;
    }

    @Override
    public void serialize(SCRATCHMutableJsonNode jsonNode, String key, Map<String, String> value) {
        // Builds a new node and sets it under key, replacing whatever was there. value must be
        // non-null under the package's nonnull default, while null entries go to setString as they
        // are.
        SCRATCHMutableJsonNode newMap = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        for (Map.Entry<String, String> entries : value.entrySet()) {
            newMap.setString(entries.getKey(), entries.getValue());
        }
        jsonNode.setJsonNode(key, newMap);
    }
}

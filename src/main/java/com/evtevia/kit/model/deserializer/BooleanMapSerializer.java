/*
 * Reads and writes a JSON object of boolean values as a Map<String, Boolean>. Reading lower-cases
 * every key with Locale.ROOT, while writing keeps keys as given, so {"Enabled": true} comes back
 * as "enabled" after a round trip.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class BooleanMapSerializer implements SCRATCHJsonDeserializer<Map<String, Boolean>>, SCRATCHJsonSerializer<Map<String, Boolean>> {

    @Nonnull
    @Override
    public Map<String, Boolean> deserialize(SCRATCHJsonNode node, String key) {
        // The result is non-null in every case: a missing key gives an empty map.
        Map<String, Boolean> res = new HashMap<>();

        SCRATCHJsonNode map = node.getJsonNode(key);
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String k: keys) {
                // Keys that differ only by case, such as "A" and "a", collapse into one entry, and
                // the last one visited wins.
                res.put(k.toLowerCase(Locale.ROOT), map.getBoolean(k));
            }
        }

        return res;
    }

    @Override
    public void serialize(SCRATCHMutableJsonNode node, String key, Map<String, Boolean> value) {
        // The whole nested object is built first and then attached under key in a single set.
        SCRATCHMutableJsonNode res = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();

        Set<Map.Entry<String, Boolean>> entries = value.entrySet();
        for (Map.Entry<String, Boolean> e: entries) {
            res.setBoolean(e.getKey(), e.getValue());
        }

        node.setJsonNode(key, res);
    }
}

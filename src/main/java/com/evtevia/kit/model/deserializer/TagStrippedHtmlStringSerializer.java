/*
 * Passes every string field through StringUtil.stripTags in both directions, so text is
 * tag-stripped both when written to JSON and when read back from it.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;
import com.evtevia.temp.utils.StringUtil;

public class TagStrippedHtmlStringSerializer
        implements SCRATCHJsonDeserializer<String>, SCRATCHJsonSerializer<String> {

    @Override
    public void serialize(SCRATCHMutableJsonNode container, String key, String value) {
        // A null value writes nothing, so the key stays absent rather than being set.
        if (value != null) {
            container.setString(key, StringUtil.stripTags(value));
        }
    }

    @Override
    public String deserialize(SCRATCHJsonNode node, String key) {
        // A missing key returns null without calling stripTags.
        if (!node.hasProperty(key)) {
            return null;
        }
        return StringUtil.stripTags(node.getString(key));
    }
}

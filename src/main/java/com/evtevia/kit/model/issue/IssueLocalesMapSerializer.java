/*
 * Fits IssueLocale into the shared localized-map serializer, which IssueMapper uses for the
 * locales key. Each map value is a JSON object under its own key, read and written through
 * IssueLocaleMapper.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.LocalizedMapBaseSerializer;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class IssueLocalesMapSerializer extends LocalizedMapBaseSerializer<IssueLocale> {

    @Override
    protected @Nullable Map<String, IssueLocale> defaultValue() {
        // Collections.emptyMap is immutable, so whatever receives this default cannot add entries
        // to it.
        return Collections.emptyMap();
    }

    @Override
    protected boolean isTypeValid(SCRATCHJsonNode.Type type) {
        // Only JSON object nodes are accepted as locale values.
        return type == SCRATCHJsonNode.Type.OBJECT;
    }

    @Override
    protected IssueLocale valueFromNode(SCRATCHJsonNode jsonNode, String key) {
        return IssueLocaleMapper.toObject(jsonNode.getJsonNode(key));
    }

    @Override
    protected void updateNode(SCRATCHMutableJsonNode jsonNode, String key, IssueLocale value) {
        // IssueLocaleMapper.fromObject returns null for a null value, so a null entry is passed on
        // as a null node.
        jsonNode.setJsonNode(key, IssueLocaleMapper.fromObject(value));
    }
}

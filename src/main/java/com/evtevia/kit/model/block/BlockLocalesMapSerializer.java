/*
 * Plugs BlockLocale into LocalizedMapBaseSerializer for maps from string keys to locales. A node
 * is accepted only when its JSON type is an object, and each value is read from and written to the
 * node under its key through BlockLocaleMapper.
 */
package com.evtevia.kit.model.block;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.LocalizedMapBaseSerializer;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class BlockLocalesMapSerializer extends LocalizedMapBaseSerializer<BlockLocale> {
    @Nullable
    @Override
    protected Map<String, BlockLocale> defaultValue() {
        // Collections.emptyMap is immutable, so code that receives this default cannot add entries
        // to it.
        return Collections.emptyMap();
    }

    @Override
    protected boolean isTypeValid(SCRATCHJsonNode.Type type) {
        return type == SCRATCHJsonNode.Type.OBJECT;
    }

    @Override
    protected BlockLocale valueFromNode(SCRATCHJsonNode node, String key) {
        return BlockLocaleMapper.toObject(node.getJsonNode(key));
    }

    @Override
    protected void updateNode(SCRATCHMutableJsonNode out, String key, BlockLocale object) {
        out.setJsonNode(key, BlockLocaleMapper.fromObject(object));
    }
}

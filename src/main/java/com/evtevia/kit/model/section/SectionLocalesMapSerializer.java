/*
 * Reads and writes a section's locales field as a JSON object whose entries each map a locale key
 * to one SectionLocale, by overriding the LocalizedMapBaseSerializer hooks. SectionMapper keeps
 * one shared instance of it.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.LocalizedMapBaseSerializer;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class SectionLocalesMapSerializer extends LocalizedMapBaseSerializer<SectionLocale> {

    /**
     * The default is an empty immutable map, not null.
     */
    @Nullable
    @Override
    protected Map<String, SectionLocale> defaultValue() {
        return Collections.emptyMap();
    }

    @Override
    protected boolean isTypeValid(SCRATCHJsonNode.Type type) {
        return type == SCRATCHJsonNode.Type.OBJECT;
    }

    @Override
    protected SectionLocale valueFromNode(SCRATCHJsonNode jsonNode, String key) {
        return SectionLocaleMapper.toObject(jsonNode.getJsonNode(key));
    }

    @Override
    protected void updateNode(SCRATCHMutableJsonNode jsonNode, String key, SectionLocale value) {
        jsonNode.setJsonNode(key, SectionLocaleMapper.fromObject(value));
    }
}

/*
 * Stores a ComponentRGBColor as the string its rgb() returns, and rebuilds it by passing that
 * string back to the constructor.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import javax.annotation.Nullable;

public class KITRGBColorSerializer implements SCRATCHJsonDeserializer<ComponentRGBColor>, SCRATCHJsonSerializer<ComponentRGBColor> {

    @Override
    public void serialize(SCRATCHMutableJsonNode scratchMutableJsonNode, String key, ComponentRGBColor componentRGBColor) {
        // A null color, or a color whose rgb() is null, leaves the key unset instead of writing
        // null.
        if (componentRGBColor != null && componentRGBColor.rgb() != null) {
            scratchMutableJsonNode.setString(key, componentRGBColor.rgb());
        }
    }

    @Nullable
    @Override
    public ComponentRGBColor deserialize(SCRATCHJsonNode json, String key) {
        // A missing key gives null, so only present keys build a ComponentRGBColor.
        if (!json.hasProperty(key)) {
            return null;
        }

        return new ComponentRGBColor(json.getString(key));
    }
}

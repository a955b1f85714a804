/*
 * Collects visuals from two places on the same node: a single "visual" object and a "visuals"
 * array. The key argument is ignored.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.KITVisualMapper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class KITVisualsDeserializer implements SCRATCHJsonDeserializer<List<KITVisual>> {

    @Nonnull
    @Override
    public List<KITVisual> deserialize(SCRATCHJsonNode node, final String key) {
        // The result is non-null and mutable in every case, and is empty when neither field is
        // present.
        List<KITVisual> result = new ArrayList<>();

        // The single visual goes first, followed by the array entries in their JSON order.
        SCRATCHJsonNode single = node.getJsonNode("visual");
        if (single != null) {
            result.add(KITVisualMapper.toObject(single));
        }

        SCRATCHJsonArray arr = node.getJsonArray("visuals");
        if (arr != null) {
            // When both fields are present, all entries are kept, and nothing removes duplicates.
            result.addAll(KITVisualMapper.toList(arr));
        }

        return result;
    }
}

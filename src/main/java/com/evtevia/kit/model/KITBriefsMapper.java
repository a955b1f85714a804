/*
 * Converts KITBriefs to and from the SCRATCH JSON tree. Reading takes the "entries" array of an
 * object node and builds the model through KITBriefsImpl's builder, and writing puts the entries
 * back under the same key. KITBriefMapper does the per-entry conversion in both directions.
 * ListMapper applies the same conversion to a top-level JSON array of such objects.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete implementation of mapper to serialize a {@link KITBriefs} to/from a SCRATCHJsonNode/JSON String
 */
public class KITBriefsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITBriefs> {
    @Override
    public KITBriefs mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITBriefs value) {
        // The value must be non-null, since fromObject returns null for a null value and toString
        // would then be called on null.
        return fromObject(value).toString();
    }

    @Nullable
    public static KITBriefs toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        // A fresh builder on every call, so each returned object owns its own state; build also
        // runs applyDefaults, which changes nothing for this model.
        KITBriefsImpl.Builder builder = KITBriefsImpl.builder();
        builder.entries(com.evtevia.kit.model.KITBriefMapper.toList(jsonNode.getJsonArray("entries")));
        return builder.build();
    }

    @Nullable
    public static List<KITBriefs> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<KITBriefs> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            list.add(KITBriefsMapper.toObject(node.getNode(i)));
        }
        // Wrapped read-only, so callers cannot add or remove elements, though each element is
        // still a mutable KITBriefsImpl or null.
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(KITBriefs value) {
        return fromObject(value, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(KITBriefs value, SCRATCHMutableJsonNode node) {
        // The target node is checked before value, so a null node is rejected even when value is
        // null.
        Validate.notNull(node);

        if (value == null) {
            return null;
        }

        // Overwrites any existing "entries" on the given node and returns that same node, so a
        // caller-supplied node is filled in place.
        node.setJsonArray("entries", com.evtevia.kit.model.KITBriefMapper.fromList(value.entries()));
        return node;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(List<KITBriefs> value) {
        if (value == null) {
            return null;
        }

        SCRATCHMutableJsonArray node = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITBriefs childElement : value) {
            node.addNode(fromObject(childElement));
        }
        return node;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITBriefs>> {
        @Override
        public List<KITBriefs> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITBriefsMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITBriefs> value) {
            return KITBriefsMapper.fromList(value).toString();
        }
    }
}

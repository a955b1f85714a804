/*
 * Converts KITMedia models to and from JSON nodes. Only the root_section key is read or written,
 * and its contents are handed to SectionMapper. The static toObject and fromObject methods handle
 * one object, and toList and fromList loop over arrays by calling them once per element. The
 * instance methods and ListMapper adapt these statics to the bidirectional HTTP mapper base, for
 * single objects and for lists. A null node, model or list given to any static method yields null.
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
import com.evtevia.kit.model.section.SectionMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITMediaMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITMedia> {
    public KITMedia mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }
    /**
     * o must be non-null, because fromObject returns null for a null model and toString is then
     * called on that result.
     */
    public String objectToString(KITMedia o) {
        return fromObject(o).toString();
    }
    public static KITMedia toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final KITMediaImpl value = new KITMediaImpl();
        value.setRootSection(SectionMapper.toObject(node.getJsonNode("root_section")));
        // Runs as the last step, after the root section has been set from JSON.
        value.applyDefaults();
        return value;
    }
    public static List<KITMedia> toList(SCRATCHJsonArray arrayNode) {
        if (arrayNode == null) {
            return null;
        }
        final List<KITMedia> value = new ArrayList<KITMedia>();
        for (int i = 0; i < arrayNode.size(); i++) {
            // An element for which getNode yields null becomes a null entry, since toObject
            // returns null for it.
            value.add(toObject(arrayNode.getNode(i)));
        }
        // Elements keep their array order, and the returned list is read-only, so callers cannot
        // add to it.
        return Collections.unmodifiableList(value);
    }

    public static SCRATCHJsonNode fromObject(KITMedia o) {
        // Each call starts from a fresh mutable node taken from the configured JSON factory.
        return fromObject(o, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }
    public static SCRATCHJsonNode fromObject(KITMedia o, SCRATCHMutableJsonNode node) {
        // The node is checked before o, so a null node fails even when o is null.
        Validate.notNull(node);
        if (o == null) {
            return null;
        }
        node.setJsonNode("root_section", SectionMapper.fromObject(o.rootSection()));
        return node;
    }
    public static SCRATCHJsonArray fromList(List<KITMedia> li) {
        if (li == null) {
            return null;
        }
        final SCRATCHMutableJsonArray value = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (KITMedia obj : li) {
            // Each element gets its own fresh node through the one-argument fromObject.
            value.addNode(KITMediaMapper.fromObject(obj));
        }
        return value;
    }
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITMedia>> {
        public List<KITMedia> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITMediaMapper.toList(rootNode.getArray());
        }
        public String objectToString(List<KITMedia> o) {
            return KITMediaMapper.fromList(o).toString();
        }
    }
}

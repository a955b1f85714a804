/*
 * Converts StyleOverrides to and from SCRATCH JSON nodes, singly or as lists. Reading goes from
 * mapObject to toObject, which fills a new StyleOverridesImpl from the "styles" key through the
 * shared serializer. Writing goes from objectToString to fromObject, which writes the map under
 * the same key into a fresh mutable node. ListMapper does the same for an array root through
 * toList and fromList, calling the single-object methods for each element.
 */
package com.evtevia.editions.bootstrap.style;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.KITLocalizedMapSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StyleOverridesMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<StyleOverrides> {
    /**
     * One static serializer reads and writes the "styles" key for every mapper instance and every
     * static call.
     */
    private static KITLocalizedMapSerializer serializer = new KITLocalizedMapSerializer();

    @Override
    public StyleOverrides mapObject(SCRATCHJsonRootNode rootNode) {
        // Expects the root to be a JSON object; an array root is handled by ListMapper.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(StyleOverrides object) {
        return fromObject(object).toString();
    }

    public static StyleOverrides toObject(SCRATCHJsonNode jsonNode) {
        // A missing node yields null rather than an empty model.
        if (jsonNode == null) {
            return null;
        }

        StyleOverridesImpl styleOverrides = new StyleOverridesImpl();
        styleOverrides.setStyles(serializer.deserialize(jsonNode, "styles"));

        return styleOverrides.applyDefaults();
    }

    public static List<StyleOverrides> toList(SCRATCHJsonArray jsonNodeArray) {
        if (jsonNodeArray == null) {
            return null;
        }
        List<StyleOverrides> list = new ArrayList<>();
        for (int i = 0; i < jsonNodeArray.size(); i++) {
            list.add(toObject(jsonNodeArray.getNode(i)));
        }
        // Callers get a read-only list; an array of size 0 gives an empty list, not null.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(StyleOverrides o) {
        SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();

        return fromObject(o, jsonNode);
    }

    public static SCRATCHJsonNode fromObject(StyleOverrides o, SCRATCHMutableJsonNode jsonNode) {
        // Checked before the null test on o, so a null target node fails even when o is null.
        Validate.notNull(jsonNode);

        if (o == null) {
            // A null model returns null instead of the passed node, which is left unwritten.
            return null;
        }
        serializer.serialize(jsonNode, "styles", o.styles());
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<StyleOverrides> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonNodeArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each item is written into its own fresh node through fromObject(item), in list order.
        for (StyleOverrides item : list) {
            jsonNodeArray.addNode(fromObject(item));
        }
        return jsonNodeArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<StyleOverrides>> {

        @Override
        public List<StyleOverrides> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<StyleOverrides> object) {
            return fromList(object).toString();
        }
    }
}

/*
 * Converts BlockLocale objects to and from SCRATCH JSON nodes, both as single objects and as
 * arrays. toObject reads name and description as nullable strings and hands the visual subnode to
 * KITVisualMapper, and fromObject writes the same three keys back; the list methods call these
 * once per element. The outer class and its ListMapper adapt these static methods to the
 * bidirectional mapper base class, one for a root object and one for a root array.
 */
package com.evtevia.kit.model.block;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.KITVisualMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BlockLocaleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<BlockLocale> {
    @Override
    public BlockLocale mapObject(SCRATCHJsonRootNode responseNode) {
        return toObject(responseNode.getObject());
    }

    @Override
    public String objectToString(BlockLocale object) {
        return fromObject(object).toString();
    }

    @Nullable
    public static BlockLocale toObject(@Nullable SCRATCHJsonNode node)
    {
        // A null node yields null rather than an empty locale, so callers must handle a missing
        // object.
        if (node == null) {
            return null;
        }
        BlockLocaleImpl result = new BlockLocaleImpl();
        result.setName(node.getNullableString("name"));
        result.setDescription(node.getNullableString("description"));
        result.setVisual(KITVisualMapper.toObject(node.getJsonNode("visual")));
        return result.applyDefaults();
    }

    @Nullable
    public static List<BlockLocale> toList(@Nullable SCRATCHJsonArray array)
    {
        if (array == null) {
            return null;
        }
        List<BlockLocale> result = new ArrayList<BlockLocale>();
        // Elements are mapped in array order; if getNode returns null for an entry, toObject turns
        // it into a null element, so the list keeps the array's size.
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        // The returned list is unmodifiable; callers that need to edit it must copy it first.
        return Collections.unmodifiableList(result);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable BlockLocale object)
    {
        // Takes a new mutable node from the configured JSON factory, so each call returns a node
        // of its own.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable BlockLocale object, @Nonnull SCRATCHMutableJsonNode out)
    {
        // out is checked before object, so a null out fails even when object is null.
        Validate.notNull(out);
        // A null object yields null and leaves out untouched.
        if (object == null) {
            return null;
        }
        out.setString("name", object.name());
        out.setString("description", object.description());
        out.setJsonNode("visual", KITVisualMapper.fromObject(object.visual()));
        return out;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<BlockLocale> list)
    {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (BlockLocale element : list) {
            // Each element is written into its own new node, in list order.
            result.addNode(fromObject(element));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<BlockLocale>> {
        @Override
        public List<BlockLocale> mapObject(SCRATCHJsonRootNode responseNode) {
            return BlockLocaleMapper.toList(responseNode.getArray());
        }

        @Override
        public String objectToString(List<BlockLocale> list) {
            return BlockLocaleMapper.fromList(list).toString();
        }
    }
}

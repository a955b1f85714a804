/*
 * Converts KITBreakingNews to and from JSON by reading and writing only the contents array,
 * through ContentMapper. toObject fills a new KITBreakingNewsImpl and returns it through
 * applyDefaults. fromObject writes into a given or a new mutable node, and the list methods apply
 * these per item. ListMapper does the same for a root array.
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
import com.evtevia.kit.model.content.ContentMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITBreakingNewsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITBreakingNews> {

    @Override
    public KITBreakingNews mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITBreakingNews object) {
        // The object must not be null: fromObject returns null for it, and calling toString on
        // that null throws NullPointerException.
        return fromObject(object).toString();
    }

    public static @Nullable
    KITBreakingNews toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITBreakingNewsImpl obj = new KITBreakingNewsImpl();
        obj.setContents(ContentMapper.toList(node.getJsonArray("contents")));
        return obj.applyDefaults();
    }

    public static @Nullable
    List<KITBreakingNews> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITBreakingNews> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // A null node maps to null and is kept, so the list has one entry per array index.
            res.add(toObject(jsonArray.getNode(i)));
        }
        // The list is returned as a read-only view; changing it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(res);
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBreakingNews object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBreakingNews object, @Nonnull SCRATCHMutableJsonNode target) {
        // The target is validated first, so a null target fails even when object is null.
        Validate.notNull(target);
        if (object == null) {
            return null;
        }
        target.setJsonArray("contents", ContentMapper.fromList(object.contents()));
        return target;
    }

    public static @Nullable
    SCRATCHJsonArray fromList(@Nullable List<KITBreakingNews> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITBreakingNews object : list) {
            // For a null list element, fromObject returns null, and that null is passed to addNode
            // unchanged.
            array.addNode(fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITBreakingNews>> {

        @Override
        public List<KITBreakingNews> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITBreakingNewsMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITBreakingNews> object) {
            return KITBreakingNewsMapper.fromList(object).toString();
        }
    }
}

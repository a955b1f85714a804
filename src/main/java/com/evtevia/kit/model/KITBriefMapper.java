/*
 * Converts KITBrief to and from JSON, reading and writing only the locales key through a shared
 * ContentLocalesMapSerializer. toObject fills a new KITBriefImpl and returns it through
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
import com.evtevia.kit.model.content.ContentLocalesMapSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITBriefMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITBrief> {

    /**
     * Static, so every static toObject and fromObject call shares this one serializer.
     */
    private static ContentLocalesMapSerializer contentLocalesMapSerializer = new ContentLocalesMapSerializer();

    @Override
    public KITBrief mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITBrief object) {
        // The object must not be null: fromObject returns null for it, and calling toString on
        // that null throws NullPointerException.
        return fromObject(object).toString();
    }

    public static @Nullable
    KITBrief toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITBriefImpl obj = new KITBriefImpl();
        obj.setLocales(contentLocalesMapSerializer.deserialize(node, "locales"));
        return obj.applyDefaults();
    }

    public static @Nullable
    List<KITBrief> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITBrief> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // A null node maps to null and is kept, so indices line up with the JSON array.
            res.add(toObject(jsonArray.getNode(i)));
        }
        // Returned as a read-only view; any change to it throws UnsupportedOperationException.
        return Collections.unmodifiableList(res);
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBrief object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBrief object, @Nonnull SCRATCHMutableJsonNode target) {
        // The target is checked before the object, so a null target fails even when object is
        // null.
        Validate.notNull(target);
        if (object == null) {
            return null;
        }
        contentLocalesMapSerializer.serialize(target, "locales", object.locales());
        return target;
    }

    public static @Nullable
    SCRATCHJsonArray fromList(@Nullable List<KITBrief> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITBrief object : list) {
            // For a null list element, fromObject returns null, and that null goes to addNode
            // unchanged.
            array.addNode(fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITBrief>> {

        @Override
        public List<KITBrief> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITBriefMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITBrief> object) {
            return KITBriefMapper.fromList(object).toString();
        }
    }
}

/*
 * Converts KITBlock models to and from JSON nodes, one object or a list at a time. toObject reads
 * the id, contents, key, block_type, locales and sections keys into a new KITBlockImpl and then
 * runs applyDefaults on it. Nested contents and sections go through ContentMapper and
 * SectionExcerptMapper, and the locale map goes through a shared serializer. fromObject writes the
 * same six keys back, and the list methods run these per-item methods in a loop.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.block.BlockLocalesMapSerializer;
import com.evtevia.kit.model.content.ContentMapper;
import com.evtevia.kit.model.section.SectionExcerptMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITBlockMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITBlock> {

    /**
     * Static, so every toObject and fromObject call shares this one instance; it reads and writes
     * the locales key.
     */
    private static BlockLocalesMapSerializer blockLocalesMapSerializer = new BlockLocalesMapSerializer();

    @Override
    public KITBlock mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITBlock object) {
        // The object must not be null: fromObject returns null for it, and calling toString on
        // that null throws NullPointerException.
        return fromObject(object).toString();
    }

    public static @Nullable
    KITBlock toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITBlockImpl obj = new KITBlockImpl();
        obj.setId(node.getNullableString("id"));
        obj.setContents(ContentMapper.toList(node.getJsonArray("contents")));
        obj.setKey(node.getNullableString("key"));
        // fromObject writes blockType().name() under this key, and this lookup is given every
        // BlockType constant to match against.
        obj.setBlockType(SCRATCHEnumUtils.getEnum(BlockType.values(), node.getString("block_type")));
        obj.setLocales(blockLocalesMapSerializer.deserialize(node, "locales"));
        obj.setSections(SectionExcerptMapper.toList(node.getJsonArray("sections")));
        // Runs after all six setters, so applyDefaults sees the parsed values rather than empty
        // fields.
        obj.applyDefaults();
        return obj;
    }

    public static @Nullable
    List<KITBlock> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITBlock> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // toObject returns null for a null node and that null is added as is, so the result
            // keeps one entry per array index.
            res.add(toObject(jsonArray.getNode(i)));
        }
        // Callers get a read-only view: add, set or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(res);
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBlock object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static @Nullable
    SCRATCHJsonNode fromObject(@Nullable KITBlock object, @Nonnull SCRATCHMutableJsonNode target) {
        // The target is checked before the object, so a null target fails even when object is
        // null.
        Validate.notNull(target);
        if (object == null) {
            return null;
        }
        target.setString("id", object.id());
        target.setJsonArray("contents", ContentMapper.fromList(object.contents()));
        target.setString("key", object.key());
        // A null blockType is written as a null string, which avoids calling name() on null.
        target.setString("block_type", object.blockType() != null ? object.blockType().name() : null);
        blockLocalesMapSerializer.serialize(target, "locales", object.locales());
        target.setJsonArray("sections", SectionExcerptMapper.fromList(object.sections()));
        return target;
    }

    public static @Nullable
    SCRATCHJsonArray fromList(@Nullable List<KITBlock> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITBlock object : list) {
            // For a null list element, fromObject returns null, and that null is passed to addNode
            // as is.
            array.addNode(fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITBlock>> {

        @Override
        public List<KITBlock> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITBlockMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITBlock> object) {
            return KITBlockMapper.fromList(object).toString();
        }
    }
}

/*
 * Converts Section models to and from JSON nodes. toObject reads each field into a fresh
 * SectionImpl and hands nested values to the links, content, block, excerpt, metadata and locale
 * mappers, then applies defaults and checks required fields. fromObject writes the same keys back,
 * so a round trip keeps key names such as advertising_key. The static methods hold the logic,
 * while the instance methods and ListMapper adapt them to the HTTP mapper interface for single
 * objects and arrays.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.KITBlockMapper;
import com.evtevia.kit.model.KITMetadataMapper;
import com.evtevia.kit.model.LinksMapper;
import com.evtevia.kit.model.content.ContentMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Section> {
    /**
     * One serializer is shared by every call and used for both directions of the locales field.
     */
    private static SectionLocalesMapSerializer sectionLocalesMapSerializer = new SectionLocalesMapSerializer();

    @Override
    public Section mapObject(SCRATCHJsonRootNode rootNode) {
        return SectionMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(Section object) {
        return SectionMapper.fromObject(object).toString();
    }

    /**
     * A null node gives null. Otherwise defaults are applied before validateNonnull, so fields
     * that have a default are filled before the required-field check runs.
     */
    public static Section toObject(SCRATCHJsonNode rootNode) {
        if (rootNode == null) {
            return null;
        }

        SectionImpl instance = new SectionImpl();
        instance.setId(rootNode.getNullableString("id"));
        instance.setColor(rootNode.getNullableString("color"));
        instance.setLinks(LinksMapper.toObject(rootNode.getJsonNode("links")));
        instance.setLocales(sectionLocalesMapSerializer.deserialize(rootNode, "locales"));
        // Read with getInt rather than a nullable getter, unlike the string fields.
        instance.setPosition(rootNode.getInt("position"));
        instance.setTemplate(rootNode.getNullableString("template"));
        instance.setContents(ContentMapper.toList(rootNode.getJsonArray("contents")));
        instance.setBlocks(KITBlockMapper.toList(rootNode.getJsonArray("blocks")));
        instance.setSections(SectionExcerptMapper.toList(rootNode.getJsonArray("sections")));
        instance.setAdvertisingKey(rootNode.getNullableString("advertising_key"));
        instance.setMetadata(KITMetadataMapper.toObject(rootNode.getJsonNode("metadata")));
        instance.applyDefaults();

        return instance.validateNonnull();
    }

    /**
     * A null array gives null, not an empty list. Each element goes through toObject, so an
     * element that maps to null stays as a null entry, and the returned list can't be modified.
     */
    public static List<Section> toList(SCRATCHJsonArray rootArray) {
        if (rootArray == null) {
            return null;
        }

        final List<Section> objects = new ArrayList<>();
        for (int i = 0; i < rootArray.size(); i++) {
            objects.add(SectionMapper.toObject(rootArray.getNode(i)));
        }
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(Section object) {
        return SectionMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * The node is checked before the object, so a null node fails even when the object is null. A
     * null object gives null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(Section object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setString("id", object.id());
        node.setString("color", object.color());
        node.setJsonNode("links", LinksMapper.fromObject(object.links()));
        sectionLocalesMapSerializer.serialize(node, "locales", object.locales());
        node.setInt("position", object.position());
        node.setString("template", object.template());
        node.setJsonArray("contents", ContentMapper.fromList(object.contents()));
        node.setJsonArray("blocks", KITBlockMapper.fromList(object.blocks()));
        node.setJsonArray("sections", SectionExcerptMapper.fromList(object.sections()));
        node.setString("advertising_key", object.advertisingKey());
        node.setJsonNode("metadata", KITMetadataMapper.fromObject(object.metadata()));

        return node;
    }

    /**
     * Each element gets its own fresh node from the factory, and a null list gives null.
     */
    public static SCRATCHJsonArray fromList(List<Section> objects) {
        if (objects == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (Section object : objects) {
            jsonArray.addNode(SectionMapper.fromObject(object));
        }

        return jsonArray;
    }

    /**
     * Handles top-level JSON arrays of sections through toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Section>> {

        @Override
        public List<Section> mapObject(SCRATCHJsonRootNode rootNode) {
            return SectionMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<Section> objects) {
            return SectionMapper.fromList(objects).toString();
        }
    }
}

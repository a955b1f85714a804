/*
 * Converts section excerpts between JSON nodes and model objects. toObject reads each key into a
 * new SectionExcerptImpl. It delegates nested links, contents, blocks and metadata to their own
 * mappers, the locales map to a shared serializer, and child sections back to this mapper
 * recursively. It then applies defaults and checks locales. fromObject and fromList do the
 * reverse, writing the same keys into nodes from the configured JSON factory. ListMapper wraps the
 * list helpers for a root-level array.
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

public class SectionExcerptMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SectionExcerpt> {
    /**
     * A single serializer instance is shared by every mapping call, for both reading and writing.
     */
    private static SectionLocalesMapSerializer sectionLocalesMapSerializer = new SectionLocalesMapSerializer();
    @Override
    public SectionExcerpt mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(SectionExcerpt object) {
        return fromObject(object).toString();
    }

    public static SectionExcerpt toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        SectionExcerptImpl item = new SectionExcerptImpl();

        // JSON keys match the Java names except for advertising_key. position is read with getInt,
        // unlike the nullable string reads around it.
        item.setId(node.getNullableString("id"));
        item.setColor(node.getNullableString("color"));
        item.setLinks(LinksMapper.toObject(node.getJsonNode("links")));
        // The serializer reads the locales from the parent node and a key, rather than from a
        // child node fetched here.
        item.setLocales(sectionLocalesMapSerializer.deserialize(node, "locales"));
        item.setPosition(node.getInt("position"));
        item.setTemplate(node.getNullableString("template"));
        item.setContents(ContentMapper.toList(node.getJsonArray("contents")));
        item.setBlocks(KITBlockMapper.toList(node.getJsonArray("blocks")));
        // Recursive: child sections are mapped by this same toList, and each one is validated in
        // turn.
        item.setSections(SectionExcerptMapper.toList(node.getJsonArray("sections")));
        item.setAdvertisingKey(node.getNullableString("advertising_key"));
        item.setMetadata(KITMetadataMapper.toObject(node.getJsonNode("metadata")));

        // Defaults come first, so a missing "contents" array becomes a default list. Validation
        // then throws SCRATCHModelNullFieldException if locales came back null, which also aborts
        // any enclosing toList call.
        item.applyDefaults();

        return item.validateNonnull();
    }

    public static List<SectionExcerpt> toList(SCRATCHJsonArray arrayNode) {
        if (arrayNode == null) {
            return null;
        }

        List<SectionExcerpt> items = new ArrayList<>();
        for (int i = 0; i < arrayNode.size(); i++) {
            // Elements keep their array order. The result is unmodifiable, and a null array gives
            // null rather than an empty list.
            items.add(SectionExcerptMapper.toObject(arrayNode.getNode(i)));
        }

        return Collections.unmodifiableList(items);
    }

    public static SCRATCHJsonNode fromObject(SectionExcerpt object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * Writes into the caller's node and returns it. The serializer writes the locales directly
     * onto that node under "locales", mirroring how they are read.
     */
    public static SCRATCHJsonNode fromObject(SectionExcerpt object, SCRATCHMutableJsonNode node) {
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
        // Recurses for child sections. A null sections list reaches setJsonArray as null, because
        // fromList returns null for it.
        node.setJsonArray("sections", SectionExcerptMapper.fromList(object.sections()));
        node.setString("advertising_key", object.advertisingKey());
        node.setJsonNode("metadata", KITMetadataMapper.fromObject(object.metadata()));

        return node;
    }

    public static SCRATCHJsonArray fromList(List<SectionExcerpt> items) {
        if (items == null) {
            return null;
        }
        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (SectionExcerpt item : items) {
            arrayNode.addNode(fromObject((item)));
        }

        return arrayNode;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<SectionExcerpt>> {

        @Override
        public List<SectionExcerpt> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects an array at the root, and each element is mapped by toObject.
            return SectionExcerptMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<SectionExcerpt> object) {
            return SectionExcerptMapper.fromList(object).toString();
        }
    }
}

/*
 * Converts between KITPage objects and JSON nodes in both directions, for single pages and for
 * lists. toObject reads each key, hands nested arrays and objects to the matching mappers and
 * fills a KITPageImpl through its Builder, while fromObject writes the same keys back into a
 * mutable node. The key names mix styles, such as created_at, sourceOrganizationKey and endsAt for
 * answersEndDate, and both directions must spell each key the same way for a page to round-trip.
 * The etag field is neither read nor written. All calls share one static locale serializer.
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
import com.evtevia.kit.model.content.ContentLocalesMapSerializer;
import com.evtevia.kit.model.content.ContentMapper;
import com.evtevia.kit.model.content.ContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITPageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITPage> {

    /**
     * This one shared instance is used by both toObject and fromObject for the locales map.
     */
    private static ContentLocalesMapSerializer serializer = new ContentLocalesMapSerializer();

    @Override
    public KITPage mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(KITPage object) {
        return fromObject(object).toString();
    }
    /**
     * Returns null for a null node; otherwise each value read from the node or from a sub-mapper
     * goes straight into the builder without further checks.
     */
    public static KITPage toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITPageImpl.Builder builder = KITPageImpl.builder();
        builder.id(node.getNullableString("id"));
        builder.articles(ContentMapper.toList(node.getJsonArray("articles")));
        builder.template(node.getNullableString("template"));
        // The type is read as an enum constant name, matching fromObject, which writes
        // type().name().
        builder.type(SCRATCHEnumUtils.getEnum(ContentType.values(), node.getString("type")));
        builder.createdAt(node.getDate("created_at"));
        builder.updatedAt(node.getDate("updated_at"));
        builder.sourceOrganizationKey(node.getNullableString("sourceOrganizationKey"));
        builder.adTemplates(KITAdTemplateMapper.toList(node.getJsonArray("ad_templates")));
        builder.accessibility(node.getNullableString("accessibility"));
        builder.answersEndDate(node.getDate("endsAt"));
        builder.metadata(KITMetadataMapper.toObject(node.getJsonNode("metadata")));
        builder.specialized(KITSpecializedMapper.toObject(node.getJsonNode("specialized")));
        builder.canonicalUrl(node.getNullableString("canonical_url"));
        builder.links(LinksMapper.toObject(node.getJsonNode("links")));
        builder.locales(serializer.deserialize(node, "locales"));

        return builder.build();
    }

    /**
     * Returns null, not an empty list, for a null array. Otherwise it maps each node through
     * toObject in array order and returns the result as an unmodifiable list.
     */
    public static List<KITPage> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITPage> list = new ArrayList<KITPage>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITPage object) {
        SCRATCHMutableJsonNode mutableNode = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(object, mutableNode);
    }

    /**
     * mutableNode is validated before object is tested, so the check applies even when object is
     * null. The method returns null for a null object; otherwise it writes the fields into the
     * given node and returns that same node.
     */
    public static SCRATCHJsonNode fromObject(KITPage object, SCRATCHMutableJsonNode mutableNode) {
        Validate.notNull(mutableNode);

        if (object == null) {
            return null;
        }

        mutableNode.setString("id", object.id());
        mutableNode.setJsonArray("articles", ContentMapper.fromList(object.articles()));
        mutableNode.setString("template", object.template());
        mutableNode.setString("type", object.type() != null ? object.type().name() : null);
        mutableNode.setDate("created_at", object.createdAt());
        mutableNode.setDate("updated_at", object.updatedAt());
        mutableNode.setString("sourceOrganizationKey", object.sourceOrganizationKey());
        mutableNode.setJsonArray("ad_templates", KITAdTemplateMapper.fromList(object.adTemplates()));
        mutableNode.setString("accessibility", object.accessibility());
        mutableNode.setDate("endsAt", object.answersEndDate());
        mutableNode.setJsonNode("metadata", KITMetadataMapper.fromObject(object.metadata()));
        mutableNode.setJsonNode("specialized", KITSpecializedMapper.fromObject(object.specialized()));
        mutableNode.setString("canonical_url", object.canonicalUrl());
        mutableNode.setJsonNode("links", LinksMapper.fromObject(object.links()));
        serializer.serialize(mutableNode, "locales", object.locales());

        return mutableNode;
    }

    /**
     * Returns null for a null list; otherwise it writes each page into its own new node through
     * fromObject and appends the nodes in list order.
     */
    public static SCRATCHJsonArray fromList(List<KITPage> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITPage element : list) {
            array.addNode(fromObject(element));
        }

        return array;
    }

    /**
     * Wraps toList and fromList for payloads whose root is a JSON array of pages.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITPage>> {
        @Override
        public List<KITPage> mapObject(SCRATCHJsonRootNode node) {
            return KITPageMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<KITPage> list) {
            return KITPageMapper.fromList(list).toString();
        }
    }
}

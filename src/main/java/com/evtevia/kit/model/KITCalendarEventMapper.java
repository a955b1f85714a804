/*
 * Converts calendar events between the SCRATCH JSON node model and KITCalendarEvent objects, in
 * both directions. The static toObject and fromObject do the per-field work, and toList and
 * fromList apply them to each element in order. The outer mapper and ListMapper only unwrap a root
 * node's object or array and turn results back into strings. Nested values go to the content, ad
 * template, metadata, specialized and links mappers, and to two shared static serializers for
 * dates and locales. The JSON keys mix snake_case and camelCase, so the read and write sides must
 * use identical key strings for a field to round-trip.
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
import com.evtevia.kit.model.deserializer.ISODateTimeSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITCalendarEventMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCalendarEvent> {
    /**
     * Stateless-looking helpers held in static fields, so one instance of each serves every read
     * and write call in both directions.
     */
    private static ISODateTimeSerializer dateTimeSerializer = new ISODateTimeSerializer();
    private static ContentLocalesMapSerializer localesSerializer = new ContentLocalesMapSerializer();

    @Override
    public KITCalendarEvent mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return KITCalendarEventMapper.toObject(jsonRootNode
                .getObject());
    }

    @Override
    public String objectToString(KITCalendarEvent source) {
        return KITCalendarEventMapper.fromObject(source).toString();
    }

    /**
     * A null node yields null. Otherwise each key is read into a fresh KITCalendarEventImpl, and
     * applyDefaults runs only after every setter has been called.
     */
    public static KITCalendarEvent toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        KITCalendarEventImpl result = new KITCalendarEventImpl();
        result.setStartDate(dateTimeSerializer
                .deserialize(jsonNode, "starts_at"));
        result.setEndsAt(dateTimeSerializer
                .deserialize(jsonNode, "ends_at"));
        result.setAllDay(jsonNode.getNullableBoolean("all_day"));
        result.setTemplate(jsonNode.getNullableString("template"));
        result.setId(jsonNode.getNullableString("id"));
        result.setArticles(ContentMapper.toList(jsonNode
                .getJsonArray("articles")));
        // The string is resolved against ContentType.values(), and fromObject writes
        // type().name(). The enum constant name is therefore the wire format, and renaming a
        // constant changes what is read and written.
        result.setType(SCRATCHEnumUtils.getEnum(ContentType.values(),
                jsonNode.getNullableString("type")));
        result.setCreatedAt(jsonNode.getDate("created_at"));
        result.setUpdatedAt(jsonNode.getDate("updated_at"));
        result.setSourceOrganizationKey(jsonNode
                .getNullableString("sourceOrganizationKey"));
        result.setAdTemplates(KITAdTemplateMapper.toList(jsonNode
                .getJsonArray("ad_templates")));
        result.setAccessibility(jsonNode.getNullableString("accessibility"));
        // The camelCase key "endsAt" feeds answersEndDate, separate from "ends_at" which feeds
        // endsAt. Swapping either key here or in fromObject would cross the two dates.
        result.setAnswersEndDate(jsonNode.getDate("endsAt"));
        result.setMetadata(KITMetadataMapper.toObject(jsonNode.getJsonNode("metadata")));
        result.setSpecialized(KITSpecializedMapper.toObject(jsonNode.getJsonNode("specialized")));
        result.setCanonicalUrl(jsonNode.getNullableString("canonical_url"));
        result.setLinks(LinksMapper.toObject(jsonNode.getJsonNode("links")));
        result.setLocales(localesSerializer.deserialize(jsonNode, "locales"));
        result.applyDefaults();
        return result;
    }

    /**
     * A null array gives null rather than an empty list. Otherwise there is one element per node
     * in index order, so a 3-node array gives a 3-element list, wrapped as unmodifiable so callers
     * cannot add to it.
     */
    public static List<KITCalendarEvent> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<KITCalendarEvent> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            result.add(KITCalendarEventMapper.toObject(jsonArray
                    .getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Allocates a fresh mutable node from the configured JSON factory for each call, so results
     * never share a node.
     */
    public static SCRATCHJsonNode fromObject(KITCalendarEvent source) {
        return KITCalendarEventMapper.fromObject(source, SCRATCHConfiguration
                .jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITCalendarEvent source,
                                             SCRATCHMutableJsonNode node) {
        // Validate runs before the source check, so a null node fails even when source is null. A
        // null source returns null and leaves the node untouched.
        Validate.notNull(node);
        if (source == null) {
            return null;
        }
        // Fields are written into the caller's node in place, and that same node is returned.
        dateTimeSerializer.serialize(node, "starts_at", source.startDate());
        dateTimeSerializer.serialize(node, "ends_at", source.endsAt());
        node.setBoolean("all_day", source.allDay());
        node.setString("template", source.template());
        node.setString("id", source.id());
        node.setJsonArray("articles", ContentMapper.fromList(source
                .articles()));
        // A null type is written as a null string, mirroring getNullableString on the read side.
        node.setString("type", source.type() != null ? source.type().name()
                : null);
        node.setDate("created_at", source.createdAt());
        node.setDate("updated_at", source.updatedAt());
        node.setString("sourceOrganizationKey", source.sourceOrganizationKey());
        node.setJsonArray("ad_templates", KITAdTemplateMapper.fromList(source
                .adTemplates()));
        node.setString("accessibility", source.accessibility());
        node.setDate("endsAt", source.answersEndDate());
        node.setJsonNode("metadata", KITMetadataMapper.fromObject(source.metadata()));
        node.setJsonNode("specialized", KITSpecializedMapper.fromObject(source.specialized()));
        node.setString("canonical_url", source.canonicalUrl());
        node.setJsonNode("links", LinksMapper.fromObject(source.links()));
        localesSerializer.serialize(node, "locales", source.locales());
        return node;
    }

    /**
     * Null input gives null. Each element is serialized into its own fresh node through the
     * one-argument fromObject and appended in list order.
     */
    public static SCRATCHJsonArray fromList(List<KITCalendarEvent> source) {
        if (source == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory()
                .newMutableJsonArray();
        for (KITCalendarEvent v : source) {
            array.addNode(KITCalendarEventMapper.fromObject(v));
        }
        return array;
    }

    /**
     * Variant for payloads whose root is a JSON array; it reuses toList and fromList unchanged.
     */
    public static class ListMapper extends
            SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCalendarEvent>> {
        @Override
        public List<KITCalendarEvent> mapObject(
                SCRATCHJsonRootNode jsonRootNode) {
            return KITCalendarEventMapper.toList(jsonRootNode
                    .getArray());
        }

        @Override
        public String objectToString(List<KITCalendarEvent> source) {
            return KITCalendarEventMapper.fromList(source).toString();
        }
    }
}

/*
 * Converts KITCalendar objects to and from JSON nodes. toObject reads each field into a new
 * KITCalendarImpl, and fromObject writes each one back under the same key. Nested lists and
 * objects go through the matching mapper's toList, fromList, toObject or fromObject. The locale
 * map goes through one shared ContentLocalesMapSerializer, with its own key. ListMapper uses the
 * same static methods for a JSON array of calendars.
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

public class KITCalendarMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCalendar> {

    /**
     * One static instance shared by every mapper and thread. It is used both to deserialize and to
     * serialize the "locales" key.
     */
    private static ContentLocalesMapSerializer contentLocalesMapSerializer = new ContentLocalesMapSerializer();

    @Override
    public KITCalendar mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITCalendar target) {
        return fromObject(target).toString();
    }

    /**
     * Null node gives null. JSON keys mix styles: "created_at", "ad_templates" and "canonical_url"
     * use snake case, while "sourceOrganizationKey" and "endsAt" do not. etag is never set here,
     * so a calendar read by this method has a null etag.
     */
    public static KITCalendar toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        KITCalendarImpl target = new KITCalendarImpl();
        target.setEvents(KITCalendarEventMapper.toList(jsonNode.getJsonArray("events")));
        target.setId(jsonNode.getNullableString("id"));
        target.setArticles(ContentMapper.toList(jsonNode.getJsonArray("articles")));
        target.setTemplate(jsonNode.getNullableString("template"));
        // The "type" string is turned into a ContentType through SCRATCHEnumUtils.getEnum, from
        // ContentType.values(). fromObject writes name(), so the two directions use the enum
        // constant names.
        target.setType(SCRATCHEnumUtils.getEnum(ContentType.values(), jsonNode.getString("type")));
        target.setCreatedAt(jsonNode.getDate("created_at"));
        target.setUpdatedAt(jsonNode.getDate("updated_at"));
        target.setSourceOrganizationKey(jsonNode.getNullableString("sourceOrganizationKey"));
        target.setAdTemplates(KITAdTemplateMapper.toList(jsonNode.getJsonArray("ad_templates")));
        target.setAccessibility(jsonNode.getNullableString("accessibility"));
        // The "endsAt" key fills answersEndDate. fromObject writes that field back under the same
        // key.
        target.setAnswersEndDate(jsonNode.getDate("endsAt"));
        target.setMetadata(KITMetadataMapper.toObject(jsonNode.getJsonNode("metadata")));
        target.setSpecialized(KITSpecializedMapper.toObject(jsonNode.getJsonNode("specialized")));
        target.setCanonicalUrl(jsonNode.getNullableString("canonical_url"));
        target.setLinks(LinksMapper.toObject(jsonNode.getJsonNode("links")));
        target.setLocales(contentLocalesMapSerializer.deserialize(jsonNode, "locales"));
        // Runs after every setter, so a missing "events" array ends up as the default provider's
        // list rather than null.
        target.applyDefaults();
        return target;
    }

    /**
     * Null array gives null. Otherwise each node is mapped in index order, and the result is an
     * unmodifiable list that rejects add and remove.
     */
    public static List<KITCalendar> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<KITCalendar> target = new ArrayList<KITCalendar>();
        for (int i = 0; i < jsonArray.size(); i++) {
            target.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.<KITCalendar>unmodifiableList(target);
    }

    public static SCRATCHJsonNode fromObject(KITCalendar target) {
        return fromObject(target, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * The output node is checked for null before target is, so a null jsonNode fails even when
     * target is null. A null target returns null and writes nothing. Otherwise fields are written
     * into the given node, and that node is returned.
     */
    public static SCRATCHJsonNode fromObject(KITCalendar target, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (target == null) {
            return null;
        }
        jsonNode.setJsonArray("events", KITCalendarEventMapper.fromList(target.events()));
        jsonNode.setString("id", target.id());
        jsonNode.setJsonArray("articles", ContentMapper.fromList(target.articles()));
        jsonNode.setString("template", target.template());
        jsonNode.setString("type", (target.type() != null) ? target.type().name() : null);
        jsonNode.setDate("created_at", target.createdAt());
        jsonNode.setDate("updated_at", target.updatedAt());
        jsonNode.setString("sourceOrganizationKey", target.sourceOrganizationKey());
        jsonNode.setJsonArray("ad_templates", KITAdTemplateMapper.fromList(target.adTemplates()));
        jsonNode.setString("accessibility", target.accessibility());
        jsonNode.setDate("endsAt", target.answersEndDate());
        jsonNode.setJsonNode("metadata", KITMetadataMapper.fromObject(target.metadata()));
        jsonNode.setJsonNode("specialized", KITSpecializedMapper.fromObject(target.specialized()));
        jsonNode.setString("canonical_url", target.canonicalUrl());
        jsonNode.setJsonNode("links", LinksMapper.fromObject(target.links()));

        // The locale map is written by the shared serializer under "locales", the key toObject
        // reads with the same serializer.
        contentLocalesMapSerializer.serialize(jsonNode, "locales", target.locales());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITCalendar> target) {
        if (target == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITCalendar item : target) {
            jsonArray.addNode(fromObject(item));
        }
        return jsonArray;
    }

    /**
     * Maps a top-level JSON array: mapObject gives the unmodifiable list from toList, and
     * objectToString turns the array built by fromList into its string form.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCalendar>> {
        @Override
        public List<KITCalendar> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITCalendarMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITCalendar> target) {
            return KITCalendarMapper.fromList(target).toString();
        }
    }

}

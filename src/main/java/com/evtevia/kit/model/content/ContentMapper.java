/*
 * Converts Content models to and from JSON trees in both directions, using the same JSON keys each
 * way. toObject reads each key into a ContentImpl and then applies defaults, and fromObject writes
 * the same fields back. The list methods loop over these two methods, and nested "articles"
 * recurse through them because articles are Content themselves. The instance overrides let the
 * HTTP mapping base class reach the static methods from a root node, and ListMapper does the same
 * for top-level arrays. Locales in both directions go through one shared static serializer.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.KITAdTemplateMapper;
import com.evtevia.kit.model.KITMetadataMapper;
import com.evtevia.kit.model.KITSpecializedMapper;
import com.evtevia.kit.model.LinksMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Content> {

    //region HttpJsonMapperImpl<Content> overrides

    @Override
    public Content mapObject(final SCRATCHJsonRootNode node) {
        // Single-object responses go through the same static toObject that direct callers use, so
        // both paths produce identical models.
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(Content value) {
        // Builds a fresh node through fromObject and renders it to text.
        return fromObject(value).toString();
    }

    /**
     * Handles responses whose root is a JSON array of Content, passing each element through the
     * same toObject path.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Content>> {

        @Override
        public List<Content> mapObject(final SCRATCHJsonRootNode node) {
            return ContentMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<Content> value) {
            return ContentMapper.fromList(value).toString();
        }
    }
    //endregion

    //region Default object mappers

    private static ContentLocalesMapSerializer localesMapSerializer = new ContentLocalesMapSerializer();

    @Nullable
    public static Content toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        ContentImpl Content = new ContentImpl();
        Content.setId(node.getNullableString("id"));
        // Recurses: each article is a full Content, and an absent "articles" array leaves the list
        // null rather than empty.
        Content.setArticles(toList(node.getJsonArray("articles")));
        Content.setTemplate(node.getNullableString("template"));
        // The JSON string is matched against the constant names, since fromObject writes name():
        // "article" maps to ContentType.article, not its tag "a".
        Content.setType(SCRATCHEnumUtils.getEnum(ContentType.values(), node.getString("type")));
        Content.setCreatedAt(node.getDate("created_at"));
        Content.setUpdatedAt(node.getDate("updated_at"));
        Content.setSourceOrganizationKey(node.getNullableString("sourceOrganizationKey"));
        Content.setAdTemplates(KITAdTemplateMapper.toList(node.getJsonArray("ad_templates")));
        Content.setAccessibility(node.getNullableString("accessibility"));
        Content.setAnswersEndDate(node.getDate("endsAt"));
        Content.setMetadata(KITMetadataMapper.toObject(node.getJsonNode("metadata")));
        Content.setSpecialized(KITSpecializedMapper.toObject(node.getJsonNode("specialized")));
        Content.setCanonicalUrl(node.getNullableString("canonical_url"));
        Content.setLinks(LinksMapper.toObject(node.getJsonNode("links")));
        Content.setLocales(localesMapSerializer.deserialize(node, "locales"));

        // Runs after every setter, so the defaults act on a fully populated object.
        Content.applyDefaults(); //Apply default values

        return Content;
    }

    @Nullable
    public static List<Content> toList(@Nullable SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<Content> list = new ArrayList<>();
        for (int i = 0; i < array.size(); ++i) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable Content value) {
        // A new mutable node comes from the configured JSON factory on each call, so no node is
        // shared between results.
        SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(value, node);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable Content value, @Nonnull SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node is checked before the value, so a missing node is rejected even when
        // value is null.
        Validate.notNull(mutableJsonNode);
        if (value == null) {
            return null;
        }

        mutableJsonNode.setString("id", value.id());
        mutableJsonNode.setJsonArray("articles", fromList(value.articles()));
        mutableJsonNode.setString("template", value.template());
        // Writes the constant name to mirror the lookup in toObject, and writes null when type is
        // unset.
        mutableJsonNode.setString("type", value.type() != null ? value.type().name() : null);
        mutableJsonNode.setDate("created_at", value.createdAt());
        mutableJsonNode.setDate("updated_at", value.updatedAt());
        mutableJsonNode.setString("sourceOrganizationKey", value.sourceOrganizationKey());
        mutableJsonNode.setJsonArray("ad_templates", KITAdTemplateMapper.fromList(value.adTemplates()));
        mutableJsonNode.setString("accessibility", value.accessibility());
        mutableJsonNode.setDate("endsAt", value.answersEndDate());
        mutableJsonNode.setJsonNode("metadata", KITMetadataMapper.fromObject(value.metadata()));
        mutableJsonNode.setJsonNode("specialized", KITSpecializedMapper.fromObject(value.specialized()));
        mutableJsonNode.setString("canonical_url", value.canonicalUrl());
        mutableJsonNode.setJsonNode("links", LinksMapper.fromObject(value.links()));
        // Uses the same serializer instance that toObject reads "locales" with, keeping the two
        // formats in step.
        localesMapSerializer.serialize(mutableJsonNode, "locales", value.locales());
        // Returns the caller's node itself, now filled in, rather than a copy.
        return mutableJsonNode;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<Content> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Content value : list) {
            array.addNode(fromObject(value));
        }
        return array;
    }
    //endregion
}

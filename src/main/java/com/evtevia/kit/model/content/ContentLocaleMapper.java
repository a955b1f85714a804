/*
 * Converts ContentLocale objects to and from the library's JSON nodes, for single objects and for
 * lists. Reading builds a ContentLocaleImpl field by field, fills the list fields through
 * applyDefaults and then checks them with validateNonnull. Writing sets one JSON entry per
 * property on a mutable node. The instance methods and the nested ListMapper only wrap the static
 * toObject, toList, fromObject and fromList, so root nodes and strings go through the same field
 * mapping. The two static helpers are shared by every call.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.KITAuthorMapper;
import com.evtevia.kit.model.KITChapterMapper;
import com.evtevia.kit.model.KITQuestionAnswerMapper;
import com.evtevia.kit.model.KITVisualMapper;
import com.evtevia.kit.model.LinksMapper;
import com.evtevia.kit.model.deserializer.KITVisualsDeserializer;
import com.evtevia.kit.model.deserializer.TagStrippedHtmlStringSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ContentLocaleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ContentLocale> {

  /**
   * Shared by toObject and fromObject, so subtitle is read and written through this helper rather
   * than as a plain string.
   */
  private static TagStrippedHtmlStringSerializer tagStrippedHtmlStringSerializer = new TagStrippedHtmlStringSerializer();
  /**
   * Used only when reading; writing the visuals goes through KITVisualMapper.fromList instead.
   */
  private static KITVisualsDeserializer kitVisualsDeserializer = new KITVisualsDeserializer();

  @Override
  public ContentLocale mapObject(SCRATCHJsonRootNode rootNode) {
    // Unwraps the root's object node and hands it to toObject.
    return toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(ContentLocale object) {
    return fromObject(object).toString();
  }

  @Nullable
  public static ContentLocale toObject(@Nullable SCRATCHJsonNode node) {
    // A null node, such as an absent nested key, gives null rather than an empty locale.
    if (node == null) {
      return null;
    }
    ContentLocaleImpl instance = new ContentLocaleImpl();
    instance.setBody(KITChapterMapper.toList(node.getJsonArray("body")));
    instance.setTitle(node.getNullableString("title"));
    instance.setDescription(node.getNullableString("description"));
    instance.setSubtitle(tagStrippedHtmlStringSerializer.deserialize(node, "subtitle"));
    instance.setLead(node.getNullableString("lead"));
    instance.setSlug(node.getNullableString("slug"));
    instance.setLocation(node.getNullableString("location"));
    instance.setLinks(LinksMapper.toObject(node.getJsonNode("links")));
    instance.setData(ContentLocaleDataMapper.toObject(node.getJsonNode("data")));
    instance.setAuthors(KITAuthorMapper.toList(node.getJsonArray("authors")));
    instance.setVisuals(kitVisualsDeserializer.deserialize(node, "visuals"));
    instance.setAnswers(KITQuestionAnswerMapper.toList(node.getJsonArray("answers")));
    // Must run before validateNonnull: body, authors, visuals or answers that were absent or null
    // in the JSON get a default list here, so validation only sees what applyDefaults left unset.
    instance.applyDefaults();
    return instance.validateNonnull();
  }

  @SuppressWarnings("WeakerAccess")
  public static List<ContentLocale> toList(@Nullable SCRATCHJsonArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }

    List<ContentLocale> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.size(); i++) {
      list.add(ContentLocaleMapper.toObject(jsonArray.getNode(i)));
    }
    return Collections.unmodifiableList(list);
  }

  @Nullable
  public static SCRATCHJsonNode fromObject(@Nullable ContentLocale instance) {
    return fromObject(instance, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  @Nullable
  public static SCRATCHJsonNode fromObject(@Nullable ContentLocale instance, @SuppressWarnings("NullableProblems") SCRATCHMutableJsonNode node) {
    // The node is checked before the instance is, so a null node fails even when the instance is
    // null.
    Validate.notNull(node);
    if (instance == null) {
      return null;
    }
    node.setJsonArray("body", KITChapterMapper.fromList(instance.body()));
    node.setString("title", instance.title());
    node.setString("description", instance.description());
    // Mirrors the read of subtitle through the same helper.
    tagStrippedHtmlStringSerializer.serialize(node, "subtitle", instance.subtitle());
    node.setString("lead", instance.lead());
    node.setString("slug", instance.slug());
    node.setString("location", instance.location());
    node.setJsonNode("links", LinksMapper.fromObject(instance.links()));
    node.setJsonNode("data", ContentLocaleDataMapper.fromObject(instance.data()));
    node.setJsonArray("authors", KITAuthorMapper.fromList(instance.authors()));
    // Visuals are written with KITVisualMapper, not with the deserializer that reads them.
    node.setJsonArray("visuals", KITVisualMapper.fromList(instance.visuals()));
    node.setJsonArray("answers", KITQuestionAnswerMapper.fromList(instance.answers()));
    return node;
  }

  @Nullable
  public static SCRATCHJsonArray fromList(@Nullable List<ContentLocale> list) {
    if (list == null) {
      return null;
    }

    SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (ContentLocale item : list) {
      array.addNode(ContentLocaleMapper.fromObject(item));
    }
    return array;
  }

  /**
   * Maps a top-level JSON array of locales, reading through toList and writing through fromList.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ContentLocale>> {
    @Override
    public List<ContentLocale> mapObject(SCRATCHJsonRootNode rootNode) {
      return ContentLocaleMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<ContentLocale> object) {
      return ContentLocaleMapper.fromList(object).toString();
    }
  }
}

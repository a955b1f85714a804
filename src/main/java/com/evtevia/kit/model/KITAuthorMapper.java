/*
 * Converts authors between JSON nodes and KITAuthor values in both directions. Reading goes
 * through toObject, which builds a KITAuthorImpl from the node's fields and runs applyDefaults and
 * then validateNonnull, so a null contacts list from the contact mapper ends up as an empty list.
 * Writing goes through fromObject, which sets the same keys on a mutable node. The JSON keys
 * avatar_image_url and cover_image_url map to the imageUrl and coverUrl fields, and a shared
 * localized-map serializer handles description. ListMapper applies the same conversions to JSON
 * arrays.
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
import com.evtevia.kit.model.deserializer.KITLocalizedMapSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITAuthorMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAuthor> {

  /**
   * One serializer instance is shared by every read and write of the description field.
   */
  private static KITLocalizedMapSerializer serializer = new KITLocalizedMapSerializer();

  @Override
  public KITAuthor mapObject(SCRATCHJsonRootNode rootNode_) {
    return toObject(rootNode_.getObject());
  }

  @Override
  public String objectToString(KITAuthor object_) {
    return fromObject(object_).toString();
  }

  /**
   * Returns null for a null node; otherwise it always returns a model whose contacts is non-null.
   */
  public static KITAuthor toObject(SCRATCHJsonNode source) {
    if (source == null) {
      return null;
    }

    KITAuthorImpl model = new KITAuthorImpl();
    model.setName(source.getNullableString("name"));
    model.setSource(source.getNullableString("source"));
    model.setLocation(source.getNullableString("location"));
    model.setContacts(KITAuthorContactMapper.toList(source.getJsonArray("contacts")));
    model.setDescription(serializer.deserialize(source, "description"));
    model.setImageUrl(source.getNullableString("avatar_image_url"));
    model.setCoverUrl(source.getNullableString("cover_image_url"));
    
    // Must run before validateNonnull, which would otherwise throw whenever contacts came back
    // null.
    model.applyDefaults();
    return model.validateNonnull();
  }

  /**
   * Maps each node by index, keeping the array's order, and returns an unmodifiable list; a null
   * array gives null and an empty array gives an empty list.
   */
  public static List<KITAuthor> toList(SCRATCHJsonArray source) {
    if (source == null) {
      return null;
    }

    List<KITAuthor> target = new ArrayList<KITAuthor>();
    for (int i = 0; i < source.size(); i++) {
      target.add(toObject(source.getNode(i)));
    }
    return Collections.unmodifiableList(target);
  }

  public static SCRATCHJsonNode fromObject(KITAuthor source) {
    return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  /**
   * Target is validated before the null-source check; a null source returns null and leaves target
   * unchanged.
   */
  public static SCRATCHJsonNode fromObject(KITAuthor source, SCRATCHMutableJsonNode target) {
    Validate.notNull(target);

    if (source == null) {
      return null;
    }

    target.setString("name", source.name());
    target.setString("source", source.source());
    target.setString("location", source.location());
    target.setJsonArray("contacts", KITAuthorContactMapper.fromList(source.contacts()));
    serializer.serialize(target, "description", source.description());
    target.setString("avatar_image_url", source.imageUrl());
    target.setString("cover_image_url", source.coverUrl());    
    return target;
  }

  /**
   * Each author is written into its own new node, in list order.
   */
  public static SCRATCHJsonArray fromList(List<KITAuthor> source) {
    if (source == null) {
      return null;
    }

    SCRATCHMutableJsonArray target = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITAuthor item_ : source) {
      target.addNode(fromObject(item_));
    }
    return target;
  }

  /**
   * Reads the root as a JSON array and delegates to the static list conversions.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITAuthor>> {
    @Override
    public List<KITAuthor> mapObject(SCRATCHJsonRootNode rootNode_) {
      return KITAuthorMapper.toList(rootNode_.getArray());
    }

    @Override
    public String objectToString(List<KITAuthor> object_) {
      return KITAuthorMapper.fromList(object_).toString();
    }
  }

}

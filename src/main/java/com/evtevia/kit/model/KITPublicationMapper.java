/*
 * Converts KITPublication objects to and from the SCRATCH JSON node tree, for single objects and
 * for lists. Reading and writing the slug map under the "slug" key are both delegated to a
 * KITLocalizedMapSerializer. The HTTP-facing instance methods call the static helpers. ListMapper
 * applies the same helpers once per element of a JSON array.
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

import javax.annotation.Nonnull;

public class KITPublicationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITPublication> {
  /**
   * A single serializer instance shared by all static helpers and by every mapper instance, so any
   * state it holds is shared across all calls.
   */
  private static KITLocalizedMapSerializer kitLocalizedMapSerializer = new KITLocalizedMapSerializer();

  @Override
  public KITPublication mapObject(SCRATCHJsonRootNode rootNode) {
    return toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(KITPublication model) {
    return fromObject(model).toString();
  }

  public static KITPublication toObject(final SCRATCHJsonNode jsonNode) {
    // A null node maps to null, not to an empty publication.
    if (jsonNode == null) {
      return null;
    }
    final KITPublicationImpl object = new KITPublicationImpl();
    // The serializer decides how the "slug" entry of this node becomes a string map, including
    // what it returns when the key is absent.
    object.setSlug(kitLocalizedMapSerializer.deserialize(jsonNode, "slug"));
    object.applyDefaults();
    return object;
  }

  public static List<KITPublication> toList(final SCRATCHJsonArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }
    // Keeps the array order. A null node at some index becomes a null element.
    List<KITPublication> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.size(); i++) {
      list.add(toObject(jsonArray.getNode(i)));
    }
    // Wrapped read-only, so callers cannot add, remove or replace entries.
    return Collections.unmodifiableList(list);
  }

  public static SCRATCHJsonNode fromObject(final KITPublication object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(final KITPublication object, @Nonnull SCRATCHMutableJsonNode destination) {
    // The destination is validated first, so a null destination fails even when the object is
    // null.
    Validate.notNull(destination);
    if (object == null) {
      return null;
    }
    // Written through the same serializer and key that toObject reads, so the slug survives a
    // round trip in the form that serializer defines.
    kitLocalizedMapSerializer.serialize(destination, "slug", object.slug());
    return destination;
  }

  public static SCRATCHJsonArray fromList(final List<KITPublication> list) {
    if (list == null) {
      return null;
    }
    SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITPublication item : list) {
      // Every element is written into its own fresh node from the single-argument fromObject.
      jsonArray.addNode(fromObject(item));
    }
    return jsonArray;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITPublication>> {
    @Override
    public List<KITPublication> mapObject(SCRATCHJsonRootNode rootNode) {
      return KITPublicationMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<KITPublication> model) {
      return KITPublicationMapper.fromList(model).toString();
    }
  }
}

/*
 * Converts KITPdf objects to and from the SCRATCH JSON node tree, for single objects and for
 * lists. The HTTP-facing instance methods delegate to static helpers. Reading builds a KITPdfImpl
 * from the "thumbnailUrl" and "url" keys. Writing sets those same keys on a mutable node, which is
 * newly created unless the caller supplies one. ListMapper handles JSON arrays by running these
 * helpers on each element.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class KITPdfMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITPdf> {
  @Override
  public KITPdf mapObject(SCRATCHJsonRootNode rootNode) {
    return toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(KITPdf model) {
    return fromObject(model).toString();
  }

  public static KITPdf toObject(final SCRATCHJsonNode jsonNode) {
    // A null node maps to null rather than to an empty object, so callers must check the result.
    if (jsonNode == null) {
      return null;
    }
    final KITPdfImpl object = new KITPdfImpl();
    object.setThumbnailUrl(jsonNode.getNullableString("thumbnailUrl"));
    object.setUrl(jsonNode.getNullableString("url"));
    object.applyDefaults();
    return object;
  }

  public static List<KITPdf> toList(final SCRATCHJsonArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }
    // Elements keep the array order. Each one goes through toObject, so a null node becomes a null
    // element.
    List<KITPdf> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.size(); i++) {
      list.add(toObject(jsonArray.getNode(i)));
    }
    // Wrapped read-only, so callers cannot add, remove or replace entries.
    return Collections.unmodifiableList(list);
  }

  public static SCRATCHJsonNode fromObject(final KITPdf object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(final KITPdf object, @Nonnull SCRATCHMutableJsonNode destination) {
    // The destination is checked before the object, so a null destination fails even when the
    // object is also null.
    Validate.notNull(destination);
    if (object == null) {
      return null;
    }
    // The keys written here match the ones toObject reads, so a round trip keeps both values,
    // nulls included.
    destination.setString("thumbnailUrl", object.thumbnailUrl());
    destination.setString("url", object.url());
    return destination;
  }

  public static SCRATCHJsonArray fromList(final List<KITPdf> list) {
    if (list == null) {
      return null;
    }
    SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITPdf item : list) {
      // Each element gets its own fresh node from the single-argument fromObject.
      jsonArray.addNode(fromObject(item));
    }
    return jsonArray;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITPdf>> {
    @Override
    public List<KITPdf> mapObject(SCRATCHJsonRootNode rootNode) {
      return KITPdfMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<KITPdf> model) {
      return KITPdfMapper.fromList(model).toString();
    }
  }
}

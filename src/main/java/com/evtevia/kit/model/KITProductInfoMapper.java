/*
 * Converts KITProductInfo objects to and from the SCRATCH JSON node tree, for single objects and
 * for lists. The HTTP-facing mapObject and objectToString delegate to static helpers. Reading
 * builds a KITProductInfoImpl from the "platform" and "productId" keys. Writing sets those same
 * keys on a mutable node, which is newly created unless the caller supplies one. ListMapper
 * repeats this for JSON arrays, calling the same helpers once per element.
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

public class KITProductInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITProductInfo> {
  @Override
  public KITProductInfo mapObject(SCRATCHJsonRootNode rootNode) {
    return toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(KITProductInfo model) {
    return fromObject(model).toString();
  }

  public static KITProductInfo toObject(final SCRATCHJsonNode jsonNode) {
    // A null node returns null, not an empty object, so callers must check the result.
    if (jsonNode == null) {
      return null;
    }
    final KITProductInfoImpl object = new KITProductInfoImpl();
    object.setPlatform(jsonNode.getNullableString("platform"));
    object.setProductId(jsonNode.getNullableString("productId"));
    object.applyDefaults();
    return object;
  }

  public static List<KITProductInfo> toList(final SCRATCHJsonArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }
    // Order follows the JSON array. A null node at some index yields a null element, because
    // toObject returns null for it.
    List<KITProductInfo> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.size(); i++) {
      list.add(toObject(jsonArray.getNode(i)));
    }
    // Wrapped read-only, so callers cannot add, remove or replace entries.
    return Collections.unmodifiableList(list);
  }

  public static SCRATCHJsonNode fromObject(final KITProductInfo object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(final KITProductInfo object, @Nonnull SCRATCHMutableJsonNode destination) {
    // The destination is validated before the null check on the object, so passing a null
    // destination fails even for a null object.
    Validate.notNull(destination);
    if (object == null) {
      return null;
    }
    // Uses the same keys that toObject reads, so converting to JSON and back keeps both values,
    // nulls included.
    destination.setString("platform", object.platform());
    destination.setString("productId", object.productId());
    return destination;
  }

  public static SCRATCHJsonArray fromList(final List<KITProductInfo> list) {
    if (list == null) {
      return null;
    }
    SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITProductInfo item : list) {
      // Each list element is written into its own fresh node created by the single-argument
      // fromObject.
      jsonArray.addNode(fromObject(item));
    }
    return jsonArray;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITProductInfo>> {
    @Override
    public List<KITProductInfo> mapObject(SCRATCHJsonRootNode rootNode) {
      return KITProductInfoMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<KITProductInfo> model) {
      return KITProductInfoMapper.fromList(model).toString();
    }
  }
}

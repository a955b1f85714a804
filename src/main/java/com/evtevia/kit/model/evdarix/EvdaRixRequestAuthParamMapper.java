/*
 * Converts EvdaRixRequestAuthParam models to and from JSON objects with the keys basic_auth and
 * business, one at a time or as arrays, and the nested ListMapper does the same for whole-list
 * payloads. Reading fills a fresh EvdaRixRequestAuthParamImpl and then requires both fields to be
 * present. Writing sets both keys on a mutable node.
 */
package com.evtevia.kit.model.evdarix;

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

public class EvdaRixRequestAuthParamMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixRequestAuthParam> {
  @Override
  public EvdaRixRequestAuthParam mapObject(SCRATCHJsonRootNode rootNode) {
    return EvdaRixRequestAuthParamMapper.toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(EvdaRixRequestAuthParam object) {
    return EvdaRixRequestAuthParamMapper.fromObject(object).toString();
  }

  public static EvdaRixRequestAuthParam toObject(SCRATCHJsonNode node) {
    if (node == null) {
      return null;
    }

    EvdaRixRequestAuthParamImpl object = new EvdaRixRequestAuthParamImpl();
    // The JSON key is basic_auth while the model property is basicAuth.
    object.setBasicAuth(node.getNullableString("basic_auth"));
    object.setBusiness(node.getNullableString("business"));

    // applyDefaults changes nothing for this model; validateNonnull then throws
    // SCRATCHModelNullFieldException naming whichever of the two strings came back null.
    object.applyDefaults();
    return object.validateNonnull();
  }

  public static List<EvdaRixRequestAuthParam> toList(SCRATCHJsonArray arrayNode) {
    if (arrayNode == null) {
      return null;
    }
    List<EvdaRixRequestAuthParam> result = new ArrayList<>();
    for (int i = 0; i < arrayNode.size(); i++) {
      result.add(toObject(arrayNode.getNode(i)));
    }

    // Elements keep the array's order, and the returned list cannot be modified; a null array
    // gives null, not an empty list.
    return Collections.unmodifiableList(result);
  }

  public static SCRATCHJsonNode fromObject(EvdaRixRequestAuthParam object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(EvdaRixRequestAuthParam object, SCRATCHMutableJsonNode mutableJsonNode) {
    // The node check runs before the null-object check, so a null node is rejected even when the
    // object is null.
    Validate.notNull(mutableJsonNode);

    if (object == null) {
      // A null object gives null, and the node that was passed in is left untouched.
      return null;
    }
    mutableJsonNode.setString("basic_auth", object.basicAuth());
    mutableJsonNode.setString("business", object.business());
    return mutableJsonNode;
  }

  public static SCRATCHJsonArray fromList(List<EvdaRixRequestAuthParam> objects) {
    if (objects == null) {
      return null;
    }
    SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (EvdaRixRequestAuthParam object : objects) {
      arrayNode.addNode(fromObject(object));
    }

    return arrayNode;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixRequestAuthParam>> {
    @Override
    public List<EvdaRixRequestAuthParam> mapObject(SCRATCHJsonRootNode rootNode) {
      // Expects the root to be a JSON array and maps each element through toObject.
      return EvdaRixRequestAuthParamMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<EvdaRixRequestAuthParam> object) {
      return EvdaRixRequestAuthParamMapper.fromList(object).toString();
    }
  }
}

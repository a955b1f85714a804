/*
 * Converts EvdaRixIssueWithAddIns models to and from JSON nodes, one at a time or as arrays, and
 * the nested ListMapper handles whole-list payloads. Reading takes the keys add_ins, mid and date
 * into a fresh EvdaRixIssueWithAddInsImpl, then applies defaults, then runs the required-field
 * check. Writing sets the same three keys on a mutable node. Add-in issues are handed to
 * EvdaRixIssueMapper and dates to one shared EvdaRixDateSerializer.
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
import com.evtevia.kit.model.deserializer.EvdaRixDateSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvdaRixIssueWithAddInsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixIssueWithAddIns> {
  private static EvdaRixDateSerializer dateSerializer = new EvdaRixDateSerializer();

  @Override
  public EvdaRixIssueWithAddIns mapObject(SCRATCHJsonRootNode rootNode) {
    return EvdaRixIssueWithAddInsMapper.toObject(rootNode.getObject());
  }

  @Override
  public String objectToString(EvdaRixIssueWithAddIns object) {
    return EvdaRixIssueWithAddInsMapper.fromObject(object).toString();
  }

  public static EvdaRixIssueWithAddIns toObject(SCRATCHJsonNode node) {
    // A null node maps to null rather than to an exception.
    if (node == null) {
      return null;
    }

    EvdaRixIssueWithAddInsImpl object = new EvdaRixIssueWithAddInsImpl();
    object.setAddIns(EvdaRixIssueMapper.toList(node.getJsonArray("add_ins")));
    object.setMid(node.getNullableString("mid"));
    object.setDate(dateSerializer.deserialize(node, "date"));

    // Defaults run before validation, so when the add-ins list comes back null it is filled
    // instead of being reported missing; a null mid still makes validateNonnull throw
    // SCRATCHModelNullFieldException.
    object.applyDefaults();
    return object.validateNonnull();
  }

  public static List<EvdaRixIssueWithAddIns> toList(SCRATCHJsonArray arrayNode) {
    if (arrayNode == null) {
      return null;
    }
    List<EvdaRixIssueWithAddIns> result = new ArrayList<>();
    for (int i = 0; i < arrayNode.size(); i++) {
      result.add(toObject(arrayNode.getNode(i)));
    }

    // Elements keep the array's order, and the returned list cannot be modified; a null array
    // gives null, not an empty list.
    return Collections.unmodifiableList(result);
  }

  public static SCRATCHJsonNode fromObject(EvdaRixIssueWithAddIns object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(EvdaRixIssueWithAddIns object, SCRATCHMutableJsonNode mutableJsonNode) {
    // The node check runs before the null-object check, so a null node is rejected even when the
    // object is null.
    Validate.notNull(mutableJsonNode);

    if (object == null) {
      // A null object gives null, and the node that was passed in is left untouched.
      return null;
    }
    mutableJsonNode.setJsonArray("add_ins", EvdaRixIssueMapper.fromList(object.addIns()));
    mutableJsonNode.setString("mid", object.mid());
    // The shared EvdaRixDateSerializer decides how the date is written, and toObject reads it
    // back with the same serializer.
    dateSerializer.serialize(mutableJsonNode, "date", object.date());
    return mutableJsonNode;
  }

  public static SCRATCHJsonArray fromList(List<EvdaRixIssueWithAddIns> objects) {
    if (objects == null) {
      return null;
    }
    SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (EvdaRixIssueWithAddIns object : objects) {
      arrayNode.addNode(fromObject(object));
    }

    return arrayNode;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixIssueWithAddIns>> {
    @Override
    public List<EvdaRixIssueWithAddIns> mapObject(SCRATCHJsonRootNode rootNode) {
      // Expects the root to be a JSON array and maps each element through toObject.
      return EvdaRixIssueWithAddInsMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<EvdaRixIssueWithAddIns> object) {
      return EvdaRixIssueWithAddInsMapper.fromList(object).toString();
    }
  }
}

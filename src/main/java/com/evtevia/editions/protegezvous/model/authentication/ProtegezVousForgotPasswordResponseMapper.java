/*
 * Converts forgot-password responses between JSON nodes and model objects, in both directions. The
 * instance methods mapObject and objectToString fit the HTTP mapper contract by handing off to the
 * static toObject and fromObject, which do the field-by-field work. toList and fromList apply
 * those two methods to each element, and the nested ListMapper does the same when the JSON root is
 * an array. Only the "success" and "message" keys are read and written. A null node, array, object
 * or list gives back null instead of throwing.
 */
package com.evtevia.editions.protegezvous.model.authentication;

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

@SuppressWarnings("all")
public class ProtegezVousForgotPasswordResponseMapper
  extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousForgotPasswordResponse> {
  @Override
  public ProtegezVousForgotPasswordResponse mapObject(final SCRATCHJsonRootNode inputObject) {
    // The root is read as a JSON object; if that object is null, toObject passes the null through.
    return toObject(inputObject.getObject());
  }

  @Override
  public String objectToString(final ProtegezVousForgotPasswordResponse forgotPasswordResponse) {
    return fromObject(forgotPasswordResponse).toString();
  }

  /**
   * Both keys are read with nullable getters, so a missing key leaves that field null instead of
   * failing the parse.
   */
  public static ProtegezVousForgotPasswordResponse toObject(final SCRATCHJsonNode forgotPasswordResponseNode) {
    if (forgotPasswordResponseNode == null) {
      return null;
    }

    final ProtegezVousForgotPasswordResponseImpl forgotPasswordResponse = new ProtegezVousForgotPasswordResponseImpl();

    forgotPasswordResponse.setSuccess(forgotPasswordResponseNode.getNullableBoolean("success"));
    forgotPasswordResponse.setMessage(forgotPasswordResponseNode.getNullableString("message"));

    // applyDefaults runs only after both setters, so any defaulting it does sees the values read
    // from JSON.
    forgotPasswordResponse.applyDefaults();
    return forgotPasswordResponse;
  }

  /**
   * Element i of the array becomes element i of the list, so order is kept; an empty array gives
   * an empty list. The list is returned wrapped read-only, so callers cannot add or remove
   * entries.
   */
  public static List<ProtegezVousForgotPasswordResponse> toList(final SCRATCHJsonArray forgotPasswordResponseList) {
    if (forgotPasswordResponseList == null) {
      return null;
    }

    final List<ProtegezVousForgotPasswordResponse> list = new ArrayList<ProtegezVousForgotPasswordResponse>();

    for (int i = 0; i < forgotPasswordResponseList.size(); i++) {
      list.add(toObject(forgotPasswordResponseList.getNode(i)));
    }

    return Collections.unmodifiableList(list);
  }

  /**
   * Overload that writes into a fresh mutable node from the configured JSON factory, so each call
   * returns its own node.
   */
  public static SCRATCHJsonNode fromObject(final ProtegezVousForgotPasswordResponse forgotPasswordResponse) {
    return fromObject(forgotPasswordResponse, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  /**
   * The node is checked before the object, so a null node fails even when the object is null. A
   * null object returns null and leaves the node untouched. Otherwise both fields are written into
   * the caller's node, and that same node is returned.
   */
  public static SCRATCHJsonNode fromObject(final ProtegezVousForgotPasswordResponse forgotPasswordResponse,
      final SCRATCHMutableJsonNode forgotPasswordResponseNode) {
    Validate.notNull(forgotPasswordResponseNode);

    if (forgotPasswordResponse == null) {
      return null;
    }

    forgotPasswordResponseNode.setBoolean("success", forgotPasswordResponse.success());
    forgotPasswordResponseNode.setString("message", forgotPasswordResponse.message());

    return forgotPasswordResponseNode;
  }

  /**
   * Each element is written into its own fresh node through the one-argument fromObject. The array
   * follows the list's iteration order, and an empty list gives an empty array.
   */
  public static SCRATCHJsonArray fromList(final List<ProtegezVousForgotPasswordResponse> forgotPasswordResponseList) {
    if (forgotPasswordResponseList == null) {
      return null;
    }

    final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

    for (ProtegezVousForgotPasswordResponse forgotPasswordResponse : forgotPasswordResponseList) {
      array.addNode(fromObject(forgotPasswordResponse));
    }

    return array;
  }

  /**
   * List counterpart of the outer mapper, for payloads whose root is a JSON array instead of an
   * object.
   */
  public static class ListMapper
    extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousForgotPasswordResponse>> {
    @Override
    public List<ProtegezVousForgotPasswordResponse> mapObject(final SCRATCHJsonRootNode inputObject) {
      return ProtegezVousForgotPasswordResponseMapper.toList(inputObject.getArray());
    }

    @Override
    public String objectToString(final List<ProtegezVousForgotPasswordResponse> forgotPasswordResponseList) {
      return ProtegezVousForgotPasswordResponseMapper.fromList(forgotPasswordResponseList).toString();
    }
  }
}

/*
 * Converts KITQuestionAnswerVoteResponse objects to and from JSON nodes, using the single key id.
 * toObject and fromObject handle one node, and toList and fromList repeat them per element. The
 * outer mapper serves a root JSON object and ListMapper a root array. A null input to any static
 * method returns null.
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

public class KITQuestionAnswerVoteResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITQuestionAnswerVoteResponse> {
  public KITQuestionAnswerVoteResponseMapper() {
  }

  @Override
  public KITQuestionAnswerVoteResponse mapObject(SCRATCHJsonRootNode response) {
    return toObject(response.getObject());
  }

  @Override
  public String objectToString(KITQuestionAnswerVoteResponse object) {
    return fromObject(object).toString();
  }

  public static KITQuestionAnswerVoteResponse toObject(SCRATCHJsonNode input) {
    if (input == null) {
      return null;
    }
    KITQuestionAnswerVoteResponseImpl output = new KITQuestionAnswerVoteResponseImpl();
    // The id is read with a nullable getter, so a reply whose id is absent or null still yields an
    // object, just with a null id.
    output.setId(input.getNullableString("id"));
    return output.applyDefaults();
  }

  public static List<KITQuestionAnswerVoteResponse> toList(SCRATCHJsonArray input) {
    if (input == null) {
      return null;
    }
    List<KITQuestionAnswerVoteResponse> output = new ArrayList<KITQuestionAnswerVoteResponse>();
    for (int index = 0; index < input.size(); ++index) {
      // A null node becomes a null element, which keeps the list length equal to input.size().
      output.add(toObject(input.getNode(index)));
    }
    // The result is wrapped as unmodifiable, so callers cannot change the mapped list.
    return Collections.unmodifiableList(output);
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswerVoteResponse input) {
    return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswerVoteResponse input, SCRATCHMutableJsonNode output) {
    // The output check runs before the null-input return, so it applies even when input is null.
    Validate.notNull(output);
    if (input == null) {
      return null;
    }
    // This must use the same key that toObject reads, so that a serialized reply maps back to the
    // same id.
    output.setString("id", input.id());
    return output;
  }

  public static SCRATCHJsonArray fromList(List<KITQuestionAnswerVoteResponse> input) {
    if (input == null) {
      return null;
    }
    SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITQuestionAnswerVoteResponse object : input) {
      output.addNode(fromObject(object));
    }
    return output;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITQuestionAnswerVoteResponse>> {
    public ListMapper() {
    }

    @Override
    public List<KITQuestionAnswerVoteResponse> mapObject(SCRATCHJsonRootNode response) {
      // Reads the root as an array and maps every element into a reply object.
      return toList(response.getArray());
    }

    @Override
    public String objectToString(List<KITQuestionAnswerVoteResponse> object) {
      return fromList(object).toString();
    }
  }
}

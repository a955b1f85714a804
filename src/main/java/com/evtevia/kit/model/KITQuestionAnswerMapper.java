/*
 * Converts KITQuestionAnswer objects to and from JSON nodes under the keys count, id and answer.
 * The static toObject and fromObject handle a single node, and toList and fromList apply them
 * element by element. The outer mapper plugs these into the HTTP mapper base for a root object,
 * and ListMapper does the same for a root array. Passing null to any of the static methods returns
 * null.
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

public class KITQuestionAnswerMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITQuestionAnswer> {
  public KITQuestionAnswerMapper() {
  }

  @Override
  public KITQuestionAnswer mapObject(SCRATCHJsonRootNode response) {
    return toObject(response.getObject());
  }

  @Override
  public String objectToString(KITQuestionAnswer object) {
    return fromObject(object).toString();
  }

  public static KITQuestionAnswer toObject(SCRATCHJsonNode input) {
    if (input == null) {
      return null;
    }
    // Each key is read with a nullable getter and passed to the matching setter; applyDefaults
    // then returns the same object unchanged.
    KITQuestionAnswerImpl output = new KITQuestionAnswerImpl();
    output.setCount(input.getNullableInt("count"));
    output.setId(input.getNullableString("id"));
    output.setAnswer(input.getNullableString("answer"));
    return output.applyDefaults();
  }

  public static List<KITQuestionAnswer> toList(SCRATCHJsonArray input) {
    if (input == null) {
      return null;
    }
    List<KITQuestionAnswer> output = new ArrayList<KITQuestionAnswer>();
    for (int index = 0; index < input.size(); ++index) {
      // A null node at some index becomes a null element, because toObject returns null for it, so
      // the list always has exactly input.size() entries.
      output.add(toObject(input.getNode(index)));
    }
    // The result is wrapped as unmodifiable, so callers cannot add or remove answers from the
    // mapped list.
    return Collections.unmodifiableList(output);
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswer input) {
    return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswer input, SCRATCHMutableJsonNode output) {
    // The output check runs before the null-input return, so it applies even when input is null.
    Validate.notNull(output);
    if (input == null) {
      return null;
    }
    // The keys must match those read in toObject, or a round trip through JSON loses that field.
    output.setInt("count", input.count());
    output.setString("id", input.id());
    output.setString("answer", input.answer());
    return output;
  }

  public static SCRATCHJsonArray fromList(List<KITQuestionAnswer> input) {
    if (input == null) {
      return null;
    }
    SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITQuestionAnswer object : input) {
      output.addNode(fromObject(object));
    }
    return output;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITQuestionAnswer>> {
    public ListMapper() {
    }

    @Override
    public List<KITQuestionAnswer> mapObject(SCRATCHJsonRootNode response) {
      // The response root is read as an array, so this mapper suits responses whose top level is a
      // JSON list.
      return toList(response.getArray());
    }

    @Override
    public String objectToString(List<KITQuestionAnswer> object) {
      return fromList(object).toString();
    }
  }
}

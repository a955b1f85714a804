/*
 * Converts KITQuestionAnswerVote objects to and from JSON nodes, mapping each camelCase id to a
 * snake_case key. The static toObject and fromObject work on one node, while toList and fromList
 * loop over them. The outer mapper exposes these for a root JSON object and ListMapper for a root
 * array. Any null input to the static methods returns null.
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

public class KITQuestionAnswerVoteMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITQuestionAnswerVote> {
  public KITQuestionAnswerVoteMapper() {
  }

  @Override
  public KITQuestionAnswerVote mapObject(SCRATCHJsonRootNode response) {
    return toObject(response.getObject());
  }

  @Override
  public String objectToString(KITQuestionAnswerVote object) {
    return fromObject(object).toString();
  }

  public static KITQuestionAnswerVote toObject(SCRATCHJsonNode input) {
    if (input == null) {
      return null;
    }
    KITQuestionAnswerVoteImpl output = new KITQuestionAnswerVoteImpl();
    // The keys answer_id, media_id, issue_id and anonymous_id must match those written in
    // fromObject, or a round trip drops that field.
    output.setAnswerId(input.getNullableString("answer_id"));
    output.setMediaId(input.getNullableString("media_id"));
    output.setIssueId(input.getNullableString("issue_id"));
    output.setAnonymousId(input.getNullableString("anonymous_id"));
    return output.applyDefaults();
  }

  public static List<KITQuestionAnswerVote> toList(SCRATCHJsonArray input) {
    if (input == null) {
      return null;
    }
    List<KITQuestionAnswerVote> output = new ArrayList<KITQuestionAnswerVote>();
    for (int index = 0; index < input.size(); ++index) {
      // A null node at some index becomes a null element, so the list length always equals
      // input.size().
      output.add(toObject(input.getNode(index)));
    }
    // The result is returned as an unmodifiable list, so callers cannot change the mapped votes.
    return Collections.unmodifiableList(output);
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswerVote input) {
    return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(KITQuestionAnswerVote input, SCRATCHMutableJsonNode output) {
    // The output check happens before the null-input return, so it applies even when input is
    // null.
    Validate.notNull(output);
    if (input == null) {
      return null;
    }
    // Each camelCase accessor value is written under its snake_case key, mirroring the reads in
    // toObject.
    output.setString("answer_id", input.answerId());
    output.setString("media_id", input.mediaId());
    output.setString("issue_id", input.issueId());
    output.setString("anonymous_id", input.anonymousId());
    return output;
  }

  public static SCRATCHJsonArray fromList(List<KITQuestionAnswerVote> input) {
    if (input == null) {
      return null;
    }
    // A fresh mutable array comes from the configured JSON factory, and each element is serialized
    // into its own new node by the one-argument fromObject.
    SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (KITQuestionAnswerVote object : input) {
      output.addNode(fromObject(object));
    }
    return output;
  }

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITQuestionAnswerVote>> {
    public ListMapper() {
    }

    @Override
    public List<KITQuestionAnswerVote> mapObject(SCRATCHJsonRootNode response) {
      // Reads the response root as an array and maps every element into a vote.
      return toList(response.getArray());
    }

    @Override
    public String objectToString(List<KITQuestionAnswerVote> object) {
      return fromList(object).toString();
    }
  }
}

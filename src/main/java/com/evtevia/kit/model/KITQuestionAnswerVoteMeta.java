/*
 * Describes the four string properties of KITQuestionAnswerVoteImpl as static descriptors and
 * passes their list to the base meta class together with an instance and two flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITQuestionAnswerVoteMeta extends SCRATCHBaseModelMeta<KITQuestionAnswerVoteImpl> {

  /**
   * The strings give the property name, the accessor answerId() and the setter setAnswerId,
   * matching the implementation class; they use camelCase names, not the snake_case JSON keys.
   */
  public static final SCRATCHModelProperty<String> answerId = new SCRATCHModelProperty<String>("answerId", "answerId", "setAnswerId", String.class);
  public static final SCRATCHModelProperty<String> mediaId = new SCRATCHModelProperty<String>("mediaId", "mediaId", "setMediaId", String.class);
  public static final SCRATCHModelProperty<String> issueId = new SCRATCHModelProperty<String>("issueId", "issueId", "setIssueId", String.class);
  public static final SCRATCHModelProperty<String> anonymousId = new SCRATCHModelProperty<String>("anonymousId", "anonymousId", "setAnonymousId", String.class);
  /**
   * The list holds answerId, mediaId, issueId and anonymousId in that order; it is unmodifiable
   * and shared by all meta instances.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(answerId, mediaId, issueId, anonymousId));

  public KITQuestionAnswerVoteMeta(KITQuestionAnswerVoteImpl instance, boolean omit, boolean initializedModelEntity) {
    super(instance, omit, initializedModelEntity, propertyFields);
  }
}

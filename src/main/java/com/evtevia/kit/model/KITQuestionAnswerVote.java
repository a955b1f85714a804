package com.evtevia.kit.model;

import java.io.Serializable;

/**
 * Read-only view of a vote, made up of four string ids for the answer, media, issue and anonymous
 * voter.
 */
public interface KITQuestionAnswerVote extends Serializable {

  String answerId();

  String mediaId();

  String issueId();

  String anonymousId();
}

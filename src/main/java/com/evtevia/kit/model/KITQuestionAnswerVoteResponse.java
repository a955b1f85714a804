package com.evtevia.kit.model;

import java.io.Serializable;

/**
 * Read-only view of the reply to a vote, carrying a single string id.
 */
public interface KITQuestionAnswerVoteResponse extends Serializable {

  String id();
}

/*
 * A mutable value object for a vote, holding four string ids read through the
 * KITQuestionAnswerVote interface. Values arrive through the setters, through copyFrom from
 * another vote, or through the nested Builder, which wraps one instance and returns that same
 * object from build(). equals and hashCode both walk answerId, mediaId, issueId and anonymousId in
 * that order, so instances with matching fields agree on both. newCopy returns a distinct object
 * with the same four values.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITQuestionAnswerVoteImpl implements KITQuestionAnswerVote, SCRATCHMutableCopyable<KITQuestionAnswerVote> {

  /**
   * Runs the empty constructor and then copies all four ids from input; a null input throws a
   * NullPointerException when copyFrom calls its accessors.
   */
  public KITQuestionAnswerVoteImpl(KITQuestionAnswerVote input) {
    this();
    copyFrom(input);
  }

  public KITQuestionAnswerVoteImpl() {
  }

  /**
   * All four ids start as null and may stay null, since no method here checks them.
   */
  String answerId;

  String mediaId;

  String issueId;

  String anonymousId;

  @Override
  public String answerId() {
    return answerId;
  }

  @Override
  public String mediaId() {
    return mediaId;
  }

  @Override
  public String issueId() {
    return issueId;
  }

  @Override
  public String anonymousId() {
    return anonymousId;
  }

  public void setAnswerId(String answerId) {
    this.answerId = answerId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }

  public void setAnonymousId(String anonymousId) {
    this.anonymousId = anonymousId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass() must match exactly, a different KITQuestionAnswerVote implementation with
    // equal ids is still not equal.
    if (o == null || getClass() != o.getClass()) return false;
    KITQuestionAnswerVote that = (KITQuestionAnswerVote) o;
    // Each id is compared null-safely: both null counts as a match, and only one null counts as a
    // difference.
    if (answerId() != null ? !answerId().equals(that.answerId()) : that.answerId() != null) return false;
    if (mediaId() != null ? !mediaId().equals(that.mediaId()) : that.mediaId() != null) return false;
    if (issueId() != null ? !issueId().equals(that.issueId()) : that.issueId() != null) return false;
    if (anonymousId() != null ? !anonymousId().equals(that.anonymousId()) : that.anonymousId() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Worked example: with answerId "a" (hash 97) and the rest null, the result goes 97, then
    // 97*31=3007, then 3007*31=93217, then 93217*31=2889727.
    result = 31 * result + (answerId() != null ? answerId().hashCode() : 0);
    result = 31 * result + (mediaId() != null ? mediaId().hashCode() : 0);
    result = 31 * result + (issueId() != null ? issueId().hashCode() : 0);
    result = 31 * result + (anonymousId() != null ? anonymousId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // String concatenation prints unset ids as the text null.
    return "KITQuestionAnswerVote{" +
               "answerId=" + answerId +
               ", mediaId=" + mediaId +
               ", issueId=" + issueId +
               ", anonymousId=" + anonymousId +
               "}";
  }

  /**
   * Validate the object and throw an exception if any nonnull fields are null.
   *
   * @return this object
   */
  @Nonnull
  public KITQuestionAnswerVote validateNonnull() {
    List<String> missingFields = new ArrayList<String>();
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }
    return this;
  }

  @Override
  @Nonnull
  public KITQuestionAnswerVoteImpl newCopy() {
    // The copy holds the same immutable String references, so setting a field on one object does
    // not change the other.
    return new KITQuestionAnswerVoteImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull KITQuestionAnswerVote input) {
    this.answerId = input.answerId();
    this.mediaId = input.mediaId();
    this.issueId = input.issueId();
    this.anonymousId = input.anonymousId();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull KITQuestionAnswerVote input) {
    return new Builder(input);
  }

  /**
   * Returns this unchanged, so build() gives back the builder's own instance.
   */
  public KITQuestionAnswerVoteImpl applyDefaults() {
    return this;
  }

  public static class Builder {
    /**
     * The builder writes into this single instance, so repeated build() calls return the same
     * object, and setters called afterwards still change it.
     */
    private final KITQuestionAnswerVoteImpl instance;

    public Builder() {
      this.instance = new KITQuestionAnswerVoteImpl();
    }

    public Builder(@Nonnull KITQuestionAnswerVote input) {
      this.instance = new KITQuestionAnswerVoteImpl(input);
    }

    public Builder answerId(String answerId) {
      instance.setAnswerId(answerId);
      return this;
    }

    public Builder mediaId(String mediaId) {
      instance.setMediaId(mediaId);
      return this;
    }

    public Builder issueId(String issueId) {
      instance.setIssueId(issueId);
      return this;
    }

    public Builder anonymousId(String anonymousId) {
      instance.setAnonymousId(anonymousId);
      return this;
    }

    @Nonnull
    public KITQuestionAnswerVoteImpl build() {
      return instance.applyDefaults();
    }
  }
}

/*
 * A mutable value object holding the single string id of a vote reply. It is filled through setId,
 * through copyFrom from another KITQuestionAnswerVoteResponse, or through the nested Builder,
 * which wraps one instance and returns it from build(). equals and hashCode both depend only on
 * the id, and newCopy gives a separate object with the same id.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITQuestionAnswerVoteResponseImpl implements KITQuestionAnswerVoteResponse, SCRATCHMutableCopyable<KITQuestionAnswerVoteResponse> {

  /**
   * Runs the empty constructor and then copies the id; a null input throws a NullPointerException
   * inside copyFrom.
   */
  public KITQuestionAnswerVoteResponseImpl(KITQuestionAnswerVoteResponse input) {
    this();
    copyFrom(input);
  }

  public KITQuestionAnswerVoteResponseImpl() {
  }

  /**
   * The id starts as null, and nothing here requires it to be set.
   */
  String id;

  @Override
  public String id() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so another implementation of the interface with the same
    // id is not equal.
    if (o == null || getClass() != o.getClass()) return false;
    KITQuestionAnswerVoteResponse that = (KITQuestionAnswerVoteResponse) o;
    // The ids are compared null-safely: two nulls are equal, and a null against a value is not.
    if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Worked example: with id "a" the result is 31*0+97=97, and with a null id it is 0.
    result = 31 * result + (id() != null ? id().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "KITQuestionAnswerVoteResponse{" +
               "id=" + id +
               "}";
  }

  /**
   * Validate the object and throw an exception if any nonnull fields are null.
   *
   * @return this object
   */
  @Nonnull
  public KITQuestionAnswerVoteResponse validateNonnull() {
    List<String> missingFields = new ArrayList<String>();
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }
    return this;
  }

  @Override
  @Nonnull
  public KITQuestionAnswerVoteResponseImpl newCopy() {
    // The copy refers to the same immutable String, so changing the id on one object leaves the
    // other as it was.
    return new KITQuestionAnswerVoteResponseImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull KITQuestionAnswerVoteResponse input) {
    this.id = input.id();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull KITQuestionAnswerVoteResponse input) {
    return new Builder(input);
  }

  /**
   * Returns this unchanged, so build() hands back the builder's own object.
   */
  public KITQuestionAnswerVoteResponseImpl applyDefaults() {
    return this;
  }

  public static class Builder {
    /**
     * The builder sets the id directly on this instance, so build() called twice yields the same
     * object, and a later id() call still changes it.
     */
    private final KITQuestionAnswerVoteResponseImpl instance;

    public Builder() {
      this.instance = new KITQuestionAnswerVoteResponseImpl();
    }

    public Builder(@Nonnull KITQuestionAnswerVoteResponse input) {
      this.instance = new KITQuestionAnswerVoteResponseImpl(input);
    }

    public Builder id(String id) {
      instance.setId(id);
      return this;
    }

    @Nonnull
    public KITQuestionAnswerVoteResponseImpl build() {
      return instance.applyDefaults();
    }
  }
}

/*
 * A mutable value object holding an answer's count, id and answer text, read through the
 * KITQuestionAnswer interface. It is filled by its setters, by copyFrom from any other
 * KITQuestionAnswer, or through the nested Builder, which wraps a single instance and hands that
 * same instance back from build(). equals and hashCode read the same three fields in the same
 * order, so two instances that match on every field also share a hash. newCopy gives a separate
 * object holding the same field values.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITQuestionAnswerImpl implements KITQuestionAnswer, SCRATCHMutableCopyable<KITQuestionAnswer> {

  /**
   * Runs the empty constructor and then copies all three fields from input; a null input throws a
   * NullPointerException inside copyFrom when its accessors are called.
   */
  public KITQuestionAnswerImpl(KITQuestionAnswer input) {
    this();
    copyFrom(input);
  }

  public KITQuestionAnswerImpl() {
  }

  /**
   * All three fields start as null and may stay null, because no setter or builder method here
   * rejects null.
   */
  Integer count;

  String id;
  String answer;

  @Override
  public Integer count() {
    return count;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String answer() {
    return answer;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass() means another KITQuestionAnswer implementation is never equal to this
    // one, even when its fields match.
    if (o == null || getClass() != o.getClass()) return false;
    KITQuestionAnswer that = (KITQuestionAnswer) o;
    // Each field is compared null-safely: two nulls match, and a null against a value does not.
    if (count() != null ? !count().equals(that.count()) : that.count() != null) return false;
    if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
    if (answer() != null ? !answer().equals(that.answer()) : that.answer() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Worked example: with count=1 and id and answer null, the result goes 31*0+1=1, then
    // 31*1+0=31, then 31*31+0=961.
    result = 31 * result + (count() != null ? count().hashCode() : 0);
    result = 31 * result + (id() != null ? id().hashCode() : 0);
    result = 31 * result + (answer() != null ? answer().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // String concatenation prints a null field as the text null, so unset fields still show up in
    // the output.
    return "KITQuestionAnswer{" +
               "count=" + count +
               ", id=" + id +
               ", answer=" + answer +
               "}";
  }

  /**
   * Validate the object and throw an exception if any nonnull fields are null.
   *
   * @return this object
   */
  @Nonnull
  public KITQuestionAnswer validateNonnull() {
    List<String> missingFields = new ArrayList<String>();
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }
    return this;
  }

  @Override
  @Nonnull
  public KITQuestionAnswerImpl newCopy() {
    // The copy shares the Integer and String references, which are immutable, so a later setter on
    // either object leaves the other unchanged.
    return new KITQuestionAnswerImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull KITQuestionAnswer input) {
    this.count = input.count();
    this.id = input.id();
    this.answer = input.answer();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull KITQuestionAnswer input) {
    return new Builder(input);
  }

  /**
   * Returns the same instance with nothing changed, so build() returns the builder's own object
   * rather than a copy.
   */
  public KITQuestionAnswerImpl applyDefaults() {
    return this;
  }

  public static class Builder {
    /**
     * Every builder call writes straight into this one instance, so calling build() twice returns
     * the same object, and setters used after build() still change it.
     */
    private final KITQuestionAnswerImpl instance;

    public Builder() {
      this.instance = new KITQuestionAnswerImpl();
    }

    public Builder(@Nonnull KITQuestionAnswer input) {
      this.instance = new KITQuestionAnswerImpl(input);
    }

    public Builder count(Integer count) {
      instance.setCount(count);
      return this;
    }

    public Builder id(String id) {
      instance.setId(id);
      return this;
    }

    public Builder answer(String answer) {
      instance.setAnswer(answer);
      return this;
    }

    @Nonnull
    public KITQuestionAnswerImpl build() {
      return instance.applyDefaults();
    }
  }
}

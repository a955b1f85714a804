/*
 * Mutable value holder for two nullable strings, thumbnailUrl and url, that fills the abstract
 * KITPdf contract. An instance starts empty, is copied from any KITPdf through copyFrom, or is
 * assembled step by step through the nested Builder. The mapper in this package fills it from JSON
 * through the setters. equals, hashCode and toString all read the same two fields.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITPdfImpl extends KITPdf implements SCRATCHMutableCopyable<KITPdf> {
  /**
   * Package-private, so other classes in this package can write these fields directly, bypassing
   * the setters. Null is allowed in both fields.
   */
  String thumbnailUrl;
  String url;

  /**
   * Creates an instance of the return model class and copies the values from the given java bean
   *
   * @param from the java bean from which values will be copied
   */
  public KITPdfImpl(KITPdf from) {
    // Runs the empty constructor first and then copies both fields. A null argument throws a
    // NullPointerException inside copyFrom at from.thumbnailUrl().
    this();
    copyFrom(from);
  }

  public KITPdfImpl() {

  }

  @Nullable
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public String thumbnailUrl() {
    return thumbnailUrl;
  }

  @Nullable
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public String url() {
    return url;
  }

  public void setThumbnailUrl(final String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so an instance equals only another KITPdfImpl, never a different
    // KITPdf subclass holding the same values.
    if (o == null || getClass() != o.getClass()) return false;

    KITPdf KITPdf = (KITPdf) o;

    if (thumbnailUrl() != null ? !thumbnailUrl().equals(KITPdf.thumbnailUrl()) : KITPdf.thumbnailUrl() != null)
      return false;
    if (url() != null ? !url().equals(KITPdf.url()) : KITPdf.url() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Null fields add 0. Example: with thumbnailUrl null and url "a", the first step gives 31*0+0
    // = 0 and the second gives 31*0+97 = 97.
    result = 31 * result + (thumbnailUrl() != null ? thumbnailUrl().hashCode() : 0);
    result = 31 * result + (url() != null ? url().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "KITPdf{" +
        "thumbnailUrl=" + thumbnailUrl +
        ", url=" + url +
        '}';
  }

  @SuppressWarnings("ConstantConditions")
  public
  @Nonnull
  KITPdf validateNonnull() {
    // No field names are ever added to this list, so the check below never fires and the method
    // returns this same instance.
    final List<String> nullFields = new ArrayList<String>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public
  @Nonnull
  KITPdfImpl newCopy() {
    // The copy holds the same String references, but strings cannot change, so later setter calls
    // on either object leave the other untouched.
    return new KITPdfImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull KITPdf from) {
    this.thumbnailUrl = from.thumbnailUrl();
    this.url = from.url();
  }

  public
  @Nonnull
  static Builder builder() {
    return new Builder();
  }

  public
  @Nonnull
  static Builder builder(@Nonnull KITPdf from) {
    return new Builder(from);
  }

  @SuppressWarnings("SameReturnValue")
  public KITPdfImpl applyDefaults() {
    // These fields have no defaults, so the instance comes back unchanged. The mapper and build
    // still call it.
    return this;
  }

  public static class Builder {
    private final KITPdfImpl instance;

    public Builder() {
      instance = new KITPdfImpl();
    }

    public Builder(@Nonnull KITPdf from) {
      instance = new KITPdfImpl(from);
    }

    public Builder thumbnailUrl(final String value) {
      instance.setThumbnailUrl(value);
      return this;
    }

    public Builder url(final String value) {
      instance.setUrl(value);
      return this;
    }

    public
    @Nonnull
    KITPdfImpl build() {
      // Returns the builder's own instance rather than a copy, so setters called on this builder
      // after build still change the returned object.
      return instance.applyDefaults();
    }
  }

}

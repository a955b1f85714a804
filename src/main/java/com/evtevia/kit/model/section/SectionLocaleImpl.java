/*
 * Mutable SectionLocale holding four nullable fields, which are set directly, through a Builder,
 * or copied from another SectionLocale via copyFrom. Equality, hashing and the text form cover all
 * four fields. validateNonnull and applyDefaults follow the same lifecycle as SectionImpl but have
 * nothing to check or fill here, so each simply returns this.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.KITVisual;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SectionLocaleImpl implements SectionLocale, SCRATCHMutableCopyable<SectionLocale> {
  
  public SectionLocaleImpl() {
  }
  
  /**
   * Copies object through copyFrom; a null object throws NullPointerException at source.name().
   */
  public SectionLocaleImpl(SectionLocale object) {
    this();
    copyFrom(object);
  }

  @Nullable String name;
  @Nullable String description;
  @Nullable String slug;
  @Nullable KITVisual visual;

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String description() {
    return description;
  }

  @Nullable
  @Override
  public String slug() {
    return slug;
  }

  @Nullable
  @Override
  public KITVisual visual() {
    return visual;
  }

  public void setName(@Nullable String value) {
    name = value;
  }

  public void setDescription(@Nullable String value) {
    description = value;
  }

  public void setSlug(@Nullable String value) {
    slug = value;
  }

  public void setVisual(@Nullable KITVisual value) {
    visual = value;
  }

  @Override
  public boolean equals(Object obj) {
    // Checks the exact runtime class, as in SectionImpl, so a different SectionLocale
    // implementation with identical values is not equal.
    if (obj == this) {
      return true;
    } else if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SectionLocale instance = (SectionLocale) obj;
    // name
    if (name() != null ? !name().equals(instance.name()) : instance.name() != null) {
      return false;
    }
    // description
    if (description() != null ? !description().equals(instance.description()) : instance.description() != null) {
      return false;
    }
    // slug
    if (slug() != null ? !slug().equals(instance.slug()) : instance.slug() != null) {
      return false;
    }
    // visual
    if (visual() != null ? !visual().equals(instance.visual()) : instance.visual() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A 31-based fold over the four fields in the same order as equals, with null counted as 0.
    // Example: with only name set to "a" (hash 97), the result is 97 × 31^3 = 2,889,727.
    int result = 0;
    result = 31 * result + (name() != null ? name().hashCode() : 0);
    result = 31 * result + (description() != null ? description().hashCode() : 0);
    result = 31 * result + (slug() != null ? slug().hashCode() : 0);
    result = 31 * result + (visual() != null ? visual().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SectionLocale{"
        + "name=" + name
        + ", " + "description=" + description
        + ", " + "slug=" + slug
        + ", " + "visual=" + visual
        + "}";
  }

  @Nonnull
  public SectionLocale validateNonnull() {
    // No field of this type is declared nonnull, so the list stays empty and this is always
    // returned.
    List<String> nullNonNullableFieldStrings = new ArrayList<>();
    if (!nullNonNullableFieldStrings.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullableFieldStrings, ", "));
    }
    return this;
  }

  public SectionLocaleImpl applyDefaults() {
    return this;
  }

  @Nonnull
  @Override
  public SectionLocaleImpl newCopy() {
    return new SectionLocaleImpl(this);
  }
  
  @Override
  public void copyFrom(@Nonnull SectionLocale source) {
    this.name = source.name();
    this.description = source.description();
    this.slug = source.slug();
    // visual is duplicated through its own newCopy, while the three strings are immutable and
    // shared as they are.
    this.visual = source.visual() == null ? null : source.visual().newCopy();
  }
  
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull SectionLocale source) {
    return new Builder(source);
  }

  /**
   * As in SectionImpl.Builder, build returns the one instance this builder mutated, so later
   * setter calls still alter it, and there is no required field to check.
   */
  public static class Builder {
    private final SectionLocaleImpl instance;

    public Builder() {
      instance = new SectionLocaleImpl();
    }

    public Builder(@Nonnull SectionLocale source) {
      instance = new SectionLocaleImpl(source);
    }

    public Builder name(@Nullable String value) {
      instance.setName(value);
      return this;
    }

    public Builder description(@Nullable String value) {
      instance.setDescription(value);
      return this;
    }

    public Builder slug(@Nullable String value) {
      instance.setSlug(value);
      return this;
    }

    public Builder visual(@Nullable KITVisual value) {
      instance.setVisual(value);
      return this;
    }

    @Nonnull
    public SectionLocaleImpl build() {
      return instance.applyDefaults();
    }
  }
}

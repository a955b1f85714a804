/*
 * Mutable holder for a single nullable map of string keys to string values, slug, that fills the
 * abstract KITPublication contract. It is created empty, copied from any KITPublication, or
 * assembled through the nested Builder. Copying builds a new map, but the setter and the builder
 * keep the caller's map as given. Equality and hashing defer to the map's own equals and hashCode.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITPublicationImpl extends KITPublication implements SCRATCHMutableCopyable<KITPublication> {
  /**
   * Package-private and may be null. Whatever map is stored here is used as is, with no wrapping.
   */
  Map<String, String> slug;

  /**
   * Creates an instance of the return model class and copies the values from the given java bean
   *
   * @param from the java bean from which values will be copied
   */
  public KITPublicationImpl(KITPublication from) {
    this();
    copyFrom(from);
  }

  public KITPublicationImpl() {

  }

  @Nullable
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public Map<String, String> slug() {
    return slug;
  }

  public void setSlug(final Map<String, String> slug) {
    // Stores the caller's map itself, so later changes the caller makes to that map show up in
    // this object.
    this.slug = slug;
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same class, so another KITPublication subclass holding an equal map still
    // compares unequal.
    if (o == null || getClass() != o.getClass()) return false;

    KITPublication KITPublication = (KITPublication) o;

    // Map.equals compares entries only, so a HashMap and a TreeMap holding the same pairs count as
    // equal.
    if (slug() != null ? !slug().equals(KITPublication.slug()) : KITPublication.slug() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // A null map contributes 0. Otherwise the value is the map's hashCode, which is the sum of its
    // entry hashes.
    result = 31 * result + (slug() != null ? slug().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "KITPublication{" +
        "slug=" + slug +
        '}';
  }

  @SuppressWarnings("ConstantConditions")
  public
  @Nonnull
  KITPublication validateNonnull() {
    // Nothing is ever added to this list, so the method always returns this instance without
    // throwing.
    final List<String> nullFields = new ArrayList<String>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public
  @Nonnull
  KITPublicationImpl newCopy() {
    // The copy gets its own map through copyFrom, so changing the copy's entries leaves this
    // object untouched.
    return new KITPublicationImpl(this);
  }

  /**
   * Null stays null. Otherwise every entry goes into a new HashMap. Keys and values are strings,
   * so the copy shares nothing mutable with the source. The source's iteration order is not kept.
   */
  private Map<String, String> deepCopyMap(Map<String, String> original) {
    if (original == null) return null;
    Map<String, String> mapCopy = new HashMap<>();
    for (Map.Entry<String, String> entry : original.entrySet()) {
      mapCopy.put(entry.getKey(), entry.getValue());
    }
    return mapCopy;
  }

  @Override
  public void copyFrom(@Nonnull KITPublication from) {
    // Copies instead of sharing, unlike setSlug and Builder.slug, which keep the given map as it
    // is.
    this.slug = deepCopyMap(from.slug());
  }

  public
  @Nonnull
  static Builder builder() {
    return new Builder();
  }

  public
  @Nonnull
  static Builder builder(@Nonnull KITPublication from) {
    return new Builder(from);
  }

  @SuppressWarnings("SameReturnValue")
  public KITPublicationImpl applyDefaults() {
    // No default exists for slug, so a null map stays null.
    return this;
  }

  public static class Builder {
    private final KITPublicationImpl instance;

    public Builder() {
      instance = new KITPublicationImpl();
    }

    public Builder(@Nonnull KITPublication from) {
      instance = new KITPublicationImpl(from);
    }

    public Builder slug(final Map<String, String> value) {
      // Keeps the caller's map without copying it.
      instance.setSlug(value);
      return this;
    }

    public
    @Nonnull
    KITPublicationImpl build() {
      // Returns the builder's own instance, not a copy, so later calls to slug on this builder
      // change the object already returned.
      return instance.applyDefaults();
    }
  }

}

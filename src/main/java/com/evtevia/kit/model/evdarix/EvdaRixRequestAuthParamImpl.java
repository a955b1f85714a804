/*
 * Mutable model holding two required strings, basicAuth and business, with a fluent Builder and
 * support for copying. The Builder writes into a single instance, and build() returns it without
 * checking its fields. validateNonnull is the separate step that throws when either string is
 * null. Copies share the String values, which are immutable.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class EvdaRixRequestAuthParamImpl implements EvdaRixRequestAuthParam, SCRATCHMutableCopyable<EvdaRixRequestAuthParam> {
  @Nonnull
  String basicAuth;
  @Nonnull
  String business;

  /**
   * Copies field by field; nothing needs a deep copy because both fields are Strings.
   */
  public EvdaRixRequestAuthParamImpl(EvdaRixRequestAuthParam copy) {
    this();
    copyFrom(copy);
  }

  EvdaRixRequestAuthParamImpl() {
  }

  @Override
  @Nonnull
  public String basicAuth() {
    return basicAuth;
  }

  @Override
  @Nonnull
  public String business() {
    return business;
  }

  public void setBasicAuth(@Nonnull String basicAuth) {
    this.basicAuth = basicAuth;
  }

  public void setBusiness(@Nonnull String business) {
    this.business = business;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass() is compared, only an object of exactly this class can be equal, even if
    // another implementation holds the same strings.
    if (o == null || getClass() != o.getClass()) return false;
    EvdaRixRequestAuthParam lhs = this;
    EvdaRixRequestAuthParam rhs = (EvdaRixRequestAuthParam) o;
    if (lhs.basicAuth() != null ? !lhs.basicAuth().equals(rhs.basicAuth()) : rhs.basicAuth() != null) return false;
    if (lhs.business() != null ? !lhs.business().equals(rhs.business()) : rhs.business() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Fields are combined in the same order that equals uses them; with both fields null the
    // result is 0.
    result = 31 * result + (basicAuth != null ? basicAuth().hashCode() : 0);
    result = 31 * result + (business != null ? business().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EvdaRixRequestAuthParam{" +
        "basicAuth=" + basicAuth() +
        ", business=" + business() +
        "}";
  }

  @Nonnull
  public EvdaRixRequestAuthParam validateNonnull() {
    List<String> missingFields = new ArrayList<>();
    // Both fields are checked before throwing, so with both null the message reads "Null nonnull
    // fields: basicAuth, business".
    if (basicAuth() == null) {
      missingFields.add("basicAuth");
    }
    if (business() == null) {
      missingFields.add("business");
    }
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }

    return this;
  }

  /**
   * There are no defaults to fill, so this returns this unchanged, and the applyDefaults calls in
   * build() and in the mapper change nothing.
   */
  public EvdaRixRequestAuthParamImpl applyDefaults() {
    return this;
  }

  @Override
  @Nonnull
  public EvdaRixRequestAuthParamImpl newCopy() {
    return new EvdaRixRequestAuthParamImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull EvdaRixRequestAuthParam copy) {
    basicAuth = copy.basicAuth();
    business = copy.business();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull EvdaRixRequestAuthParam copy) {
    return new Builder(copy);
  }

  @SCRATCHBuilderCheck({"basicAuth", "business"})
  public static class Builder {
    private final EvdaRixRequestAuthParamImpl instance;

    public Builder() {
      this.instance = new EvdaRixRequestAuthParamImpl();
    }

    public Builder(@Nonnull EvdaRixRequestAuthParam copy) {
      this.instance = new EvdaRixRequestAuthParamImpl(copy);
    }

    public Builder basicAuth(@Nonnull String value) {
      instance.setBasicAuth(value);
      return this;
    }

    public Builder business(@Nonnull String value) {
      instance.setBusiness(value);
      return this;
    }

    @Nonnull
    public EvdaRixRequestAuthParamImpl build() {
      // Returns the builder's own instance without calling validateNonnull, so missing fields pass
      // here, and any later builder calls still change the returned object.
      return instance.applyDefaults();
    }
  }
}

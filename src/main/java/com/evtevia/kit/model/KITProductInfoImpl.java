/*
 * Mutable value holder for two nullable strings, platform and productId, that fills the abstract
 * KITProductInfo contract. An instance starts empty, is copied from any KITProductInfo through
 * copyFrom, or is assembled through the nested Builder. The mapper in this package fills it from
 * JSON through the setters. equals, hashCode and toString all read the same two fields.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITProductInfoImpl extends KITProductInfo implements SCRATCHMutableCopyable<KITProductInfo> {
  /**
   * Package-private, so other classes in this package can set these fields without the setters.
   * Both fields may hold null.
   */
  String platform;
  String productId;

  /**
   * Creates an instance of the return model class and copies the values from the given java bean
   *
   * @param from the java bean from which values will be copied
   */
  public KITProductInfoImpl(KITProductInfo from) {
    // Runs the empty constructor and then copies both values. A null argument throws a
    // NullPointerException inside copyFrom at from.platform().
    this();
    copyFrom(from);
  }

  public KITProductInfoImpl() {

  }

  @Nullable
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public String platform() {
    return platform;
  }

  @Nullable
  @SuppressWarnings({"ConstantConditions", "unchecked"})
  public String productId() {
    return productId;
  }

  public void setPlatform(final String platform) {
    this.platform = platform;
  }

  public void setProductId(final String productId) {
    this.productId = productId;
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same class, so a different KITProductInfo subclass holding equal values
    // still compares unequal.
    if (o == null || getClass() != o.getClass()) return false;

    KITProductInfo KITProductInfo = (KITProductInfo) o;

    if (platform() != null ? !platform().equals(KITProductInfo.platform()) : KITProductInfo.platform() != null)
      return false;
    if (productId() != null ? !productId().equals(KITProductInfo.productId()) : KITProductInfo.productId() != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // A null field adds 0. Example: with platform "a" and productId null, the first step gives
    // 31*0+97 = 97 and the second gives 31*97+0 = 3007.
    result = 31 * result + (platform() != null ? platform().hashCode() : 0);
    result = 31 * result + (productId() != null ? productId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "KITProductInfo{" +
        "platform=" + platform +
        ", productId=" + productId +
        '}';
  }

  @SuppressWarnings("ConstantConditions")
  public
  @Nonnull
  KITProductInfo validateNonnull() {
    // This list is never filled, so no exception is thrown and the method simply returns this
    // instance.
    final List<String> nullFields = new ArrayList<String>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public
  @Nonnull
  KITProductInfoImpl newCopy() {
    // Strings are immutable, so sharing their references leaves the copy independent of this
    // object.
    return new KITProductInfoImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull KITProductInfo from) {
    this.platform = from.platform();
    this.productId = from.productId();
  }

  public
  @Nonnull
  static Builder builder() {
    return new Builder();
  }

  public
  @Nonnull
  static Builder builder(@Nonnull KITProductInfo from) {
    return new Builder(from);
  }

  @SuppressWarnings("SameReturnValue")
  public KITProductInfoImpl applyDefaults() {
    // This type has no defaults to fill in, so the method returns the instance as it is. The
    // mapper and build call it anyway.
    return this;
  }

  public static class Builder {
    /**
     * The one object every setter call on this builder writes into.
     */
    private final KITProductInfoImpl instance;

    public Builder() {
      instance = new KITProductInfoImpl();
    }

    public Builder(@Nonnull KITProductInfo from) {
      instance = new KITProductInfoImpl(from);
    }

    public Builder platform(final String value) {
      instance.setPlatform(value);
      return this;
    }

    public Builder productId(final String value) {
      instance.setProductId(value);
      return this;
    }

    public
    @Nonnull
    KITProductInfoImpl build() {
      // Hands out the builder's own instance rather than a copy, so later builder calls keep
      // changing the object already returned.
      return instance.applyDefaults();
    }
  }

}

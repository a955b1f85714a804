/*
 * Mutable model behind EditionAccessLevel, built either through setters or through Builder, and
 * copied through newCopy or copyFrom. build and the JSON mapper both end with applyDefaults, so
 * their results never have a null scope or reason. equals and hashCode compare all five fields,
 * and toString prints them in declaration order.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppProductImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EditionAccessLevelImpl implements EditionAccessLevel,SCRATCHMutableCopyable<EditionAccessLevel> {
  
  /**
   * Package-private fields, so code in this package can read and write them directly as well as
   * through the setters.
   */
  EditionAccessLevel.Scope scope;
  
  EditionAccessLevel.Reason reason;
  
  @Nullable
  InAppProduct inAppProduct;
  
  boolean subscriptionAvailable;
  
  boolean purchaseAvailable;
  
  /**
   * Runs the empty constructor and then copyFrom, so the in-app product is rewrapped, not shared.
   */
  public EditionAccessLevelImpl(EditionAccessLevel model) {
    this();
    copyFrom(model);
  }
  
  public EditionAccessLevelImpl() {
  }
  
  
  @Override
  public EditionAccessLevel.Scope scope() {
    return scope;
  }
  
  @Override
  public EditionAccessLevel.Reason reason() {
    return reason;
  }
  
  @Nullable
  @Override
  public InAppProduct inAppProduct() {
    return inAppProduct;
  }
  
  @Override
  public boolean subscriptionAvailable() {
    return subscriptionAvailable;
  }
  
  @Override
  public boolean purchaseAvailable() {
    return purchaseAvailable;
  }
  
  public void setScope(EditionAccessLevel.Scope value) {
    this.scope = value;
  }
  
  public void setReason(EditionAccessLevel.Reason value) {
    this.reason = value;
  }
  
  public void setInAppProduct(@Nullable InAppProduct value) {
    this.inAppProduct = value;
  }
  
  public void setSubscriptionAvailable(boolean value) {
    this.subscriptionAvailable = value;
  }
  
  public void setPurchaseAvailable(boolean value) {
    this.purchaseAvailable = value;
  }
  
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check means an instance equals only another EditionAccessLevelImpl, never some
    // other EditionAccessLevel implementation with the same values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EditionAccessLevel that = (EditionAccessLevel) o;
    if (scope() != null ? !scope().equals(that.scope()) : that.scope() != null) {
      return false;
    }
    if (reason() != null ? !reason().equals(that.reason()) : that.reason() != null) {
      return false;
    }
    if (inAppProduct() != null ? !inAppProduct().equals(that.inAppProduct()) : that.inAppProduct() != null) {
      return false;
    }
    if (subscriptionAvailable() != that.subscriptionAvailable()) {
      return false;
    }
    if (purchaseAvailable() != that.purchaseAvailable()) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // Standard 31-multiplier hash over the fields in equals order; for example, all references
    // null and both flags false gives 0, and only purchaseAvailable true gives 1.
    int result = 0;
    result = 31 * result + (scope() != null ? scope().hashCode() : 0);
    result = 31 * result + (reason() != null ? reason().hashCode() : 0);
    result = 31 * result + (inAppProduct() != null ? inAppProduct().hashCode() : 0);
    result = 31 * result + (subscriptionAvailable() ? 1 : 0);
    result = 31 * result + (purchaseAvailable() ? 1 : 0);
    return result;
  }
  
  @Override
  public String toString() {
    // Reads each field into a local once and builds the string from those values.
    EditionAccessLevel.Scope svScope = this.scope;
    EditionAccessLevel.Reason svReason = this.reason;
    InAppProduct svInAppProduct = this.inAppProduct;
    boolean svSubscriptionAvailable = this.subscriptionAvailable;
    boolean svPurchaseAvailable = this.purchaseAvailable;
    return "EditionAccessLevel{scope=" + svScope + ", reason=" + svReason + ", inAppProduct=" + svInAppProduct + ", subscriptionAvailable=" + svSubscriptionAvailable + ", purchaseAvailable=" + svPurchaseAvailable + "}";
  }
  
  @Nonnull
  public EditionAccessLevel validateNonnull() {
    // No field of this model is required, so the list stays empty and the method returns this.
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }
  
  public EditionAccessLevelImpl applyDefaults() {
    // Only null values are replaced: scope becomes FULL and reason becomes BY_DEFAULT, each
    // resolved by name through the enum default provider; inAppProduct stays null and the two
    // flags are left as they are.
    if (scope() == null) {
      Map<String, Object> params = SCRATCHMapBuilder.<String, Object>builder().and("value", "FULL").build();
      setScope((new SCRATCHDefaultProviderEnum()).provide(EditionAccessLevel.Scope.class, params));
    }
    if (reason() == null) {
      Map<String, Object> params = SCRATCHMapBuilder.<String, Object>builder().and("value", "BY_DEFAULT").build();
      setReason((new SCRATCHDefaultProviderEnum()).provide(EditionAccessLevel.Reason.class, params));
    }
    return this;
  }
  
  @Nonnull
  @Override
  public EditionAccessLevelImpl newCopy() {
    return new EditionAccessLevelImpl(this);
  }
  
  @Override
  public void copyFrom(@Nonnull EditionAccessLevel toCopy) {
    scope = toCopy.scope();
    reason = toCopy.reason();
    // A null product stays null; any other product is wrapped in a new InAppProductImpl, so the
    // copy does not hold the source's product object, while the enum values are shared.
    inAppProduct = toCopy.inAppProduct() == null ? null : new InAppProductImpl(toCopy.inAppProduct());
    subscriptionAvailable = toCopy.subscriptionAvailable();
    purchaseAvailable = toCopy.purchaseAvailable();
  }
  
  @Nonnull
  public static EditionAccessLevelImpl.Builder builder() {
    return new EditionAccessLevelImpl.Builder();
  }
  
  @Nonnull
  public static EditionAccessLevelImpl.Builder builder(@Nonnull EditionAccessLevel toCopy) {
    return new EditionAccessLevelImpl.Builder(toCopy);
  }
  
  public static class Builder {
  
    /**
     * The one instance that every setter call changes; build returns this same object, so calling
     * build twice gives the same instance, and setters called after build still change it.
     */
    private final EditionAccessLevelImpl instance;
    
    public Builder() {
      instance = new EditionAccessLevelImpl();
    }
    
    public Builder(@Nonnull EditionAccessLevel toCopy) {
      // Starts from a copy of toCopy, so the builder's changes do not reach the source object.
      instance = new EditionAccessLevelImpl(toCopy);
    }
    
    public EditionAccessLevelImpl.Builder scope(EditionAccessLevel.Scope scope) {
      instance.setScope(scope);
      return this;
    }
    
    public EditionAccessLevelImpl.Builder reason(EditionAccessLevel.Reason reason) {
      instance.setReason(reason);
      return this;
    }
    
    public EditionAccessLevelImpl.Builder inAppProduct(@Nullable InAppProduct inAppProduct) {
      instance.setInAppProduct(inAppProduct);
      return this;
    }
    
    public EditionAccessLevelImpl.Builder subscriptionAvailable(boolean subscriptionAvailable) {
      instance.setSubscriptionAvailable(subscriptionAvailable);
      return this;
    }
    
    public EditionAccessLevelImpl.Builder purchaseAvailable(boolean purchaseAvailable) {
      instance.setPurchaseAvailable(purchaseAvailable);
      return this;
    }
    
    @Nonnull
    public EditionAccessLevelImpl build() {
      // Fills in the defaults at this point, so a builder given only a scope still yields reason
      // BY_DEFAULT.
      return instance.applyDefaults();
    }
  }
  
}

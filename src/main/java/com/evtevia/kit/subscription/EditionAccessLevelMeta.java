/*
 * Describes the five properties of EditionAccessLevelImpl for the model framework. Each descriptor
 * pairs the property name with the accessor name, the setter name and the value type, and the two
 * boolean flags use the boxed Boolean type. propertyFields lists them in the same order as the
 * interface, and the constructor passes that list, together with the model and its mutable and
 * frozen-check flags, to the base meta.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.purchase.InAppProduct;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionAccessLevelMeta extends SCRATCHBaseModelMeta<EditionAccessLevelImpl> {
  

  public static final SCRATCHModelProperty<EditionAccessLevel.Scope> scope = new SCRATCHModelProperty<EditionAccessLevel.Scope>("scope", "scope", "setScope", EditionAccessLevel.Scope.class);
  
  public static final SCRATCHModelProperty<EditionAccessLevel.Reason> reason = new SCRATCHModelProperty<EditionAccessLevel.Reason>("reason", "reason", "setReason", EditionAccessLevel.Reason.class);
  
  public static final SCRATCHModelProperty<InAppProduct> inAppProduct = new SCRATCHModelProperty<InAppProduct>("inAppProduct", "inAppProduct", "setInAppProduct", InAppProduct.class);
  
  public static final SCRATCHModelProperty<Boolean> subscriptionAvailable = new SCRATCHModelProperty<Boolean>("subscriptionAvailable", "subscriptionAvailable", "setSubscriptionAvailable", Boolean.class);
  
  public static final SCRATCHModelProperty<Boolean> purchaseAvailable = new SCRATCHModelProperty<Boolean>("purchaseAvailable", "purchaseAvailable", "setPurchaseAvailable", Boolean.class);
  
  /**
   * The list cannot be changed and has the same order as the fields declared above.
   */
  @SuppressWarnings("unchecked")
  public static final List<? extends SCRATCHModelProperty<?>> propertyFields = Collections.unmodifiableList(Arrays.asList(scope, reason, inAppProduct, subscriptionAvailable, purchaseAvailable));
  
  public EditionAccessLevelMeta(EditionAccessLevelImpl modelImpl, boolean mutable, boolean checkFreezed) {
    super(modelImpl, mutable, checkFreezed, propertyFields);
  }
}

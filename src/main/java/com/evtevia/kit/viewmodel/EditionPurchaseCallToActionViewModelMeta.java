/*
 * Declares the seven typed PropertyField keys under which EditionPurchaseCallToActionViewModelBase
 * stores its fields. Each key gives the field name, the names of its getter and setter, and its
 * value class. The constructor hands the model, two flags and one fixed list of all keys to
 * SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionPurchaseCallToActionViewModelMeta extends SCRATCHBaseModelMeta<EditionPurchaseCallToActionViewModelBase> {
  public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
  public static final PropertyField<String> description = new PropertyField<>("description", "getDescription", "setDescription", String.class);
  public static final PropertyField<Action> loginButtonAction = new PropertyField<>("loginButtonAction", "getLoginButtonAction", "setLoginButtonAction", Action.class);
  public static final PropertyField<String> loginButtonTitle = new PropertyField<>("loginButtonTitle", "getLoginButtonTitle", "setLoginButtonTitle", String.class);
  public static final PropertyField<Action> subscriptionButtonAction = new PropertyField<>("subscriptionButtonAction", "getSubscriptionButtonAction", "setSubscriptionButtonAction", Action.class);
  public static final PropertyField<String> subscriptionButtonTitle = new PropertyField<>("subscriptionButtonTitle", "getSubscriptionButtonTitle", "setSubscriptionButtonTitle", String.class);
  /**
   * The getter name is hideLoginButton, with no get prefix, matching the method declared on the
   * base class.
   */
  public static final PropertyField<Boolean> hideLoginButton = new PropertyField<>("hideLoginButton", "hideLoginButton", "setHideLoginButton", Boolean.class);

  /**
   * Declared after the seven keys because static initializers run in textual order; placed
   * earlier, the list would hold nulls. The list cannot be modified, and its order follows the
   * order of the declarations above.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
    rootComponent,
    description,
    loginButtonAction,
    loginButtonTitle,
    subscriptionButtonAction,
    subscriptionButtonTitle,
    hideLoginButton
  ));

  public EditionPurchaseCallToActionViewModelMeta(EditionPurchaseCallToActionViewModelBase model, boolean eventPropagationEnabled, boolean hasChild) {
    super(model, eventPropagationEnabled, hasChild, propertyFields);
  }
}

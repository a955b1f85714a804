/*
 * Defines the nine PropertyField keys that OnBoardingLoginOptionsViewModelBase uses to store and
 * read its fields. Each key gives a field name, the getter and setter method names on the Base
 * class, and the value class. The keys are also gathered into one unmodifiable list, which every
 * meta instance hands to the SCRATCHBaseModelMeta constructor.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingLoginOptionsViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingLoginOptionsViewModelBase> {
  /**
   * The arguments are field key, getter name, setter name and value class. This getter string is
   * getRootComponent, matching the Base method, while the other fields use bare getter names. A
   * renamed accessor therefore needs its string changed to keep them matched.
   */
  public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
  public static final PropertyField<Action> facebookLoginAction = new PropertyField<>("facebookLoginAction", "facebookLoginAction", "setFacebookLoginAction", Action.class);
  public static final PropertyField<Action> googleLoginAction = new PropertyField<>("googleLoginAction", "googleLoginAction", "setGoogleLoginAction", Action.class);
  public static final PropertyField<Action> appleLoginAction = new PropertyField<>("appleLoginAction", "appleLoginAction", "setAppleLoginAction", Action.class);
  public static final PropertyField<ViewModel> loginByEmailViewModel = new PropertyField<>("loginByEmailViewModel", "loginByEmailViewModel", "setLoginByEmailViewModel", ViewModel.class);
  public static final PropertyField<Action> forgotPasswordAction = new PropertyField<>("forgotPasswordAction", "forgotPasswordAction", "setForgotPasswordAction", Action.class);
  public static final PropertyField<ButtonComponent> privacyPolicyButton = new PropertyField<>("privacyPolicyButton", "privacyPolicyButton", "setPrivacyPolicyButton", ButtonComponent.class);
  public static final PropertyField<ButtonComponent> termsAndConditionsButton = new PropertyField<>("termsAndConditionsButton", "termsAndConditionsButton", "setTermsAndConditionsButton", ButtonComponent.class);
  public static final PropertyField<ButtonComponent> skipButton = new PropertyField<>("skipButton", "skipButton", "setSkipButton", ButtonComponent.class);
  /**
   * Static fields initialize in textual order, and Java rejects a simple-name forward reference,
   * so this list must stay below the nine declarations. Its order is the order handed to the
   * superclass.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, facebookLoginAction, googleLoginAction, appleLoginAction, loginByEmailViewModel, forgotPasswordAction, privacyPolicyButton, termsAndConditionsButton, skipButton));

  /**
   * The Base class passes itself with _default true and _disableMutation false, and every instance
   * shares the same static propertyFields list.
   */
  public OnBoardingLoginOptionsViewModelMeta(OnBoardingLoginOptionsViewModelBase _instance, boolean _default, boolean _disableMutation) {
    super(_instance, _default, _disableMutation, propertyFields);
  }

}

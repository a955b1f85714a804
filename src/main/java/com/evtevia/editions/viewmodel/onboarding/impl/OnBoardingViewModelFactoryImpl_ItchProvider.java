/*
 * Builds an OnBoardingViewModelFactoryImpl by looking up each of its ten constructor dependencies
 * in the inherited scope and passing them in positionally. Each call to get constructs a fresh
 * object, and nothing is kept between calls.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public final class OnBoardingViewModelFactoryImpl_ItchProvider extends ItchNewInstanceProvider<OnBoardingViewModelFactoryImpl> {
  @Override
  public OnBoardingViewModelFactoryImpl get() {
    // Each lookup uses the dependency's type alone with an empty qualifier set, so only an
    // unqualified binding for that type can satisfy it. The arguments follow the constructor's
    // parameter order, and must be reordered if that signature changes.
    OnBoardingViewModelFactoryImpl object = new OnBoardingViewModelFactoryImpl(scope.get(ItchType.of(KITLayoutFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(MessageService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(AccountService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SubscriptionService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(RuntimeConfigService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHTimer.Factory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()));
    return object;
  }
}

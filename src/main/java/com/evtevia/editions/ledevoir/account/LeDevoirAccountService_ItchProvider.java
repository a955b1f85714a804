/*
 * Builds a new LeDevoirAccountService on each call to get, pulling all nine constructor
 * dependencies from the provider scope by type with empty qualifiers. Each call yields a separate
 * instance, so state such as the subscription type observable and saved-session observables is not
 * shared between instances obtained this way.
 */
package com.evtevia.editions.ledevoir.account;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.ledevoir.LeDevoirHttpService;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;

public final class LeDevoirAccountService_ItchProvider extends ItchNewInstanceProvider<LeDevoirAccountService> {

    @Override
    public LeDevoirAccountService get() {
        // Arguments must follow the constructor's parameter order exactly, with key-value storage
        // fifth and the string service sixth.
        return new LeDevoirAccountService(
            scope.get(ItchType.of(LeDevoirHttpService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(LeDevoirSubscriptionService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(KeepAccountLoggedInGracePeriodValidator.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(MessageService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(FeatureService.class), ItchQualifierValues.empty())
        );
    }
}

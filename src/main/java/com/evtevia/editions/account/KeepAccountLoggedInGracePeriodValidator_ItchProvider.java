/*
 * Builds a new KeepAccountLoggedInGracePeriodValidator on every get() call. It takes the key-value
 * storage and the date provider from the scope, looking each one up by type with empty qualifiers.
 */
package com.evtevia.editions.account;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public final class KeepAccountLoggedInGracePeriodValidator_ItchProvider extends ItchNewInstanceProvider<KeepAccountLoggedInGracePeriodValidator> {

    @Override
    public KeepAccountLoggedInGracePeriodValidator get() {
        // Arguments follow the constructor's order: storage first, then the date provider.
        return new KeepAccountLoggedInGracePeriodValidator(
            scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(SCRATCHDateProvider.class), ItchQualifierValues.empty())
        );
    }
}

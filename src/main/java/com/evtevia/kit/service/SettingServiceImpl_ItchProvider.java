/*
 * Builds a new SettingServiceImpl on each get() call, passing it the SCRATCHKeyValueStorage looked
 * up from this provider's scope by type with no qualifier.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public final class SettingServiceImpl_ItchProvider extends ItchNewInstanceProvider<SettingServiceImpl> {
    @Override
    public SettingServiceImpl get() {
        return new SettingServiceImpl(
                this.scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty())
        );
    }
}

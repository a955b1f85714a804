/*
 * Injection provider that builds a new KITProviderRefreshServiceImpl on each get() call. It pulls
 * the SCRATCHRecurringTimerFactory from the injection scope, using no qualifier.
 */
package com.evtevia.kit.provider;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactory;

public final class KITProviderRefreshServiceImpl_ItchProvider extends ItchNewInstanceProvider<KITProviderRefreshServiceImpl> {
    public KITProviderRefreshServiceImpl_ItchProvider() {
    }

    @Override
    public KITProviderRefreshServiceImpl get() {
        // The scope must already bind SCRATCHRecurringTimerFactory with empty qualifiers for this
        // lookup to succeed.
        return new KITProviderRefreshServiceImpl(this.scope.get(ItchType.of(SCRATCHRecurringTimerFactory.class), ItchQualifierValues.empty()));
    }
}

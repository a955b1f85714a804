/*
 * Fills the five dependency fields of EditionsApplication from the scope passed to the
 * constructor. Each field is looked up by its declared type with empty qualifier values, matching
 * the unqualified bindings of those types.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.AnalyticsTrackerFactory;
import com.evtevia.kit.service.PushNotificationService;

public final class EditionsApplication_ItchInjector extends ItchInjector<EditionsApplication>
{
    public EditionsApplication_ItchInjector(ItchScope scope)
    {
        super(scope);
    }

    @Override
    public void inject(EditionsApplication instance)
    {
        // Assignment order does not matter, since none of these lookups reads another field of the
        // instance.
        instance.analyticsService = scope.get(ItchType.of(AnalyticsService.class), ItchQualifierValues.empty());
        instance.analyticsTrackerFactory = scope.get(ItchType.of(AnalyticsTrackerFactory.class), ItchQualifierValues.empty());
        instance.pushNotificationService = scope.get(ItchType.of(PushNotificationService.class), ItchQualifierValues.empty());
        instance.applicationState = scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty());
        instance.connectivityService = scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty());
    }
}

/*
 * Builds a new KITAnalyticsReadingTracker on each get and resolves the reading position service
 * and the analytics service from the provider's scope by class with empty qualifiers. The new
 * tracker is not started, so start must be called before it reports anything.
 */
package com.evtevia.kit.analytics;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.KITReadingPositionService;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class KITAnalyticsReadingTracker_ItchProvider extends ItchNewInstanceProvider<KITAnalyticsReadingTracker> {
    @Override
    public KITAnalyticsReadingTracker get() {
        KITAnalyticsReadingTracker object = new KITAnalyticsReadingTracker((KITReadingPositionService) scope.get(ItchType.of(KITReadingPositionService.class), ItchQualifierValues.empty()), (AnalyticsService) scope.get(ItchType.of(AnalyticsService.class), ItchQualifierValues.empty()));
        return object;
    }
}

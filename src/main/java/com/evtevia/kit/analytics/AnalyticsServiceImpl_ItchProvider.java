/*
 * Builds a new AnalyticsServiceImpl on every get and resolves its PreviewState from the provider's
 * scope with no qualifier; the cast assumes the scope returns that type.
 */
package com.evtevia.kit.analytics;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.preview.PreviewState;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class AnalyticsServiceImpl_ItchProvider extends ItchNewInstanceProvider<AnalyticsServiceImpl> {
    @Override
    public AnalyticsServiceImpl get() {
        AnalyticsServiceImpl object = new AnalyticsServiceImpl((PreviewState) scope.get(ItchType.of(PreviewState.class), ItchQualifierValues.empty()));
        return object;
    }
}

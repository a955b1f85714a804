/*
 * Builds a DateUtilImpl whenever get() is called, looking up its three constructor dependencies
 * from the scope by type with empty qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.evtevia.kit.layout.MediaConstProvider;

public final class DateUtilImpl_ItchProvider extends ItchNewInstanceProvider<DateUtilImpl> {
    @Override
    public DateUtilImpl get() {
        // Lookup order matches the DateUtilImpl constructor's parameter order.
        return new DateUtilImpl(
                scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(MediaConstProvider.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHDateProvider.class), ItchQualifierValues.empty())
        );
    }
}

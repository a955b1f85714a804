/*
 * Builds a fresh StringServiceImpl on each get, passing it the LocalizedStringSource resolved from
 * the provider's scope by type with empty qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class StringServiceImpl_ItchProvider extends ItchNewInstanceProvider<StringServiceImpl> {
    @Override
    public StringServiceImpl get() {
        return new StringServiceImpl(scope.get(ItchType.of(LocalizedStringSource.class), ItchQualifierValues.empty()));
    }
}

package com.dralanor.itch.core.qualifier;

import com.dralanor.itch.core.ItchProviderPredicate;

/**
 * Lets an unqualified binding serve any lookup that no binding matches exactly. An
 * ItchNamedExclusive binding serves only lookups that carry the same name.
 */
public class ItchNamedExclusivePredicate implements ItchProviderPredicate {
    @Override
    public boolean matches(ItchQualifierValues requested, ItchQualifierValues provided) {
        if (provided.isEmpty()) {
            return true;
        }
        return provided.has(ItchNamedExclusive.class)
                && provided.valuesOf(ItchNamedExclusive.class).equals(requested.valuesOf(ItchNamedExclusive.class));
    }
}

package com.dralanor.itch.core.qualifier;

import com.dralanor.itch.core.ItchProviderPredicate;

/**
 * Lets an unqualified binding serve any lookup that no binding matches exactly, and lets an
 * ItchNamed binding serve lookups with its name or with no name at all.
 */
public class ItchNamedPredicate implements ItchProviderPredicate {
    @Override
    public boolean matches(ItchQualifierValues requested, ItchQualifierValues provided) {
        if (provided.isEmpty()) {
            return true;
        }
        if (!provided.has(ItchNamed.class)) {
            return false;
        }
        return !requested.has(ItchNamed.class) || provided.valuesOf(ItchNamed.class).equals(requested.valuesOf(ItchNamed.class));
    }
}

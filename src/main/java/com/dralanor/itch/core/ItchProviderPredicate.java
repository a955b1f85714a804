package com.dralanor.itch.core;

import com.dralanor.itch.core.qualifier.ItchQualifierValues;

/**
 * Decides whether a binding registered with some qualifiers may serve a lookup made with other
 * qualifiers. A scope asks its predicates only when no binding has exactly the qualifiers of the
 * lookup.
 */
public interface ItchProviderPredicate {
    boolean matches(ItchQualifierValues requested, ItchQualifierValues provided);
}

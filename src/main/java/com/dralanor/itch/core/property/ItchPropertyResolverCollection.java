/*
 * Chains several property resolvers behind one interface, so the inherited resolve() fills each
 * placeholder from whichever resolver holds that name.
 */
package com.dralanor.itch.core.property;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Asks its resolvers in order; the first one that has a value for a name gives it.
 */
public class ItchPropertyResolverCollection implements ItchPropertyResolver {
    private final List<ItchPropertyResolver> resolvers;

    public ItchPropertyResolverCollection(List<? extends ItchPropertyResolver> resolvers) {
        // The list is copied, so later changes to the caller's list do not change which resolvers
        // are asked.
        this.resolvers = new ArrayList<>(resolvers);
    }

    @Override
    public boolean contains(String name) {
        for (ItchPropertyResolver resolver : resolvers) {
            if (resolver.contains(name)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public <T> T get(String name) {
        for (ItchPropertyResolver resolver : resolvers) {
            // contains() is checked before get(), so a resolver holding null for the name is
            // passed over and a later one may answer; an empty list resolves nothing.
            if (resolver.contains(name)) {
                return resolver.get(name);
            }
        }
        return null;
    }
}

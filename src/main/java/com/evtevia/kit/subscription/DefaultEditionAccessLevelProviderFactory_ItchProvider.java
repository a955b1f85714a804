/*
 * Builds a new factory on each get call, so each factory it returns keeps its own cached provider.
 */
package com.evtevia.kit.subscription;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class DefaultEditionAccessLevelProviderFactory_ItchProvider extends ItchNewInstanceProvider<DefaultEditionAccessLevelProviderFactory> {

    @Override
    public DefaultEditionAccessLevelProviderFactory get() {
        return new DefaultEditionAccessLevelProviderFactory();
    }
}

/*
 * Lazily created single dependency scope that registers providers for LayoutFactory,
 * LayoutComponentFactory and LayoutReader. get uses double-checked locking on the volatile
 * instance, and initialize registers each of the three providers with the same flag and empty
 * qualifiers.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LayoutScope extends ItchScope {
    private static volatile LayoutScope instance;
        private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);
        public static LayoutScope get() {
            if (instance == null) {
                synchronized (LayoutScope.class) {
                    if (instance == null) {
                        // The barrier is set by the first construction and never cleared, so a
                        // second construction attempt, as when get is called again while the scope
                        // is still being built, throws instead of creating another scope.
                        if (reentryBarrier.compareAndSet(false, true)) {
                            instance = new LayoutScope();
                        } else {
                            throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
                        }
                    }
                }
            }
            return instance;
        }

    private LayoutScope() {
        super();
    }

    protected void initialize() {
        registerProviderForTypes(Arrays.asList(ItchType.of(LayoutFactory.class)), new com.dralanor.scratch.viewmodel.layout.LayoutFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(LayoutComponentFactory.class)), new com.dralanor.scratch.viewmodel.layout.LayoutComponentFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(LayoutReader.class)), new com.dralanor.scratch.viewmodel.layout.CachedLayoutReader_ItchProvider(), true, ItchQualifierValues.empty());
    }
}

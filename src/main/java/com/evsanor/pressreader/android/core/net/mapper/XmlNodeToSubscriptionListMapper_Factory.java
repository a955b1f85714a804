/*
 * Builds XmlNodeToSubscriptionListMapper objects for Dagger; create() shares a single factory
 * since there is nothing to inject.
 */
package com.evsanor.pressreader.android.core.net.mapper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of XmlNodeToSubscriptionListMapper (in the form Dagger generates).
 */
public final class XmlNodeToSubscriptionListMapper_Factory implements Factory<XmlNodeToSubscriptionListMapper> {

    @Override
    public XmlNodeToSubscriptionListMapper get() {
        // A new mapper is constructed on every call, even though the factory is shared.
        return newInstance();
    }

    public static XmlNodeToSubscriptionListMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static XmlNodeToSubscriptionListMapper newInstance() {
        return new XmlNodeToSubscriptionListMapper();
    }

    /**
     * Lazy: the JVM initialises this holder on first access.
     */
    private static final class InstanceHolder {
        private static final XmlNodeToSubscriptionListMapper_Factory INSTANCE = new XmlNodeToSubscriptionListMapper_Factory();
    }
}

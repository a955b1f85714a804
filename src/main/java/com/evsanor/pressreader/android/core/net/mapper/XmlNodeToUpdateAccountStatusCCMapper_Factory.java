/*
 * Builds XmlNodeToUpdateAccountStatusCCMapper objects for Dagger from no inputs; every caller of
 * create() gets the same factory object.
 */
package com.evsanor.pressreader.android.core.net.mapper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of XmlNodeToUpdateAccountStatusCCMapper (in the form Dagger generates).
 */
public final class XmlNodeToUpdateAccountStatusCCMapper_Factory implements Factory<XmlNodeToUpdateAccountStatusCCMapper> {

    @Override
    public XmlNodeToUpdateAccountStatusCCMapper get() {
        // Returns a new mapper each time by delegating to newInstance.
        return newInstance();
    }

    public static XmlNodeToUpdateAccountStatusCCMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static XmlNodeToUpdateAccountStatusCCMapper newInstance() {
        return new XmlNodeToUpdateAccountStatusCCMapper();
    }

    private static final class InstanceHolder {
        /**
         * Initialised once by the JVM when create() first reads it, so no lock is needed.
         */
        private static final XmlNodeToUpdateAccountStatusCCMapper_Factory INSTANCE = new XmlNodeToUpdateAccountStatusCCMapper_Factory();
    }
}

/*
 * Builds XmlNodeToIssueAccessStatusMapper objects for Dagger; with no dependencies, create()
 * returns one lazily made shared factory.
 */
package com.evsanor.pressreader.android.core.net.mapper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of XmlNodeToIssueAccessStatusMapper (in the form Dagger generates).
 */
public final class XmlNodeToIssueAccessStatusMapper_Factory implements Factory<XmlNodeToIssueAccessStatusMapper> {

    @Override
    public XmlNodeToIssueAccessStatusMapper get() {
        // Every call constructs a new mapper; the factory keeps no mapper between calls.
        return newInstance();
    }

    public static XmlNodeToIssueAccessStatusMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static XmlNodeToIssueAccessStatusMapper newInstance() {
        return new XmlNodeToIssueAccessStatusMapper();
    }

    private static final class InstanceHolder {
        /**
         * Made on first use of the holder class, once.
         */
        private static final XmlNodeToIssueAccessStatusMapper_Factory INSTANCE = new XmlNodeToIssueAccessStatusMapper_Factory();
    }
}

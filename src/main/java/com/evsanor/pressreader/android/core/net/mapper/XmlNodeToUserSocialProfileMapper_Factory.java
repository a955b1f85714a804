/*
 * Builds XmlNodeToUserSocialProfileMapper objects for Dagger; needing no inputs, it is reached
 * through one shared factory from create().
 */
package com.evsanor.pressreader.android.core.net.mapper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of XmlNodeToUserSocialProfileMapper (in the form Dagger generates).
 */
public final class XmlNodeToUserSocialProfileMapper_Factory implements Factory<XmlNodeToUserSocialProfileMapper> {

    @Override
    public XmlNodeToUserSocialProfileMapper get() {
        // Builds a new mapper per call; the shared factory holds no state of its own.
        return newInstance();
    }

    public static XmlNodeToUserSocialProfileMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static XmlNodeToUserSocialProfileMapper newInstance() {
        return new XmlNodeToUserSocialProfileMapper();
    }

    private static final class InstanceHolder {
        /**
         * Created lazily on first access of the holder class.
         */
        private static final XmlNodeToUserSocialProfileMapper_Factory INSTANCE = new XmlNodeToUserSocialProfileMapper_Factory();
    }
}

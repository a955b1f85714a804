/*
 * Builds XmlNodeToUserProfileSparseArray objects for Dagger; the type takes no constructor
 * arguments, so a single shared factory is enough.
 */
package com.evsanor.pressreader.android.core.net.mapper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of XmlNodeToUserProfileSparseArray (in the form Dagger generates).
 */
public final class XmlNodeToUserProfileSparseArray_Factory implements Factory<XmlNodeToUserProfileSparseArray> {

    @Override
    public XmlNodeToUserProfileSparseArray get() {
        // Each call yields a separate instance.
        return newInstance();
    }

    public static XmlNodeToUserProfileSparseArray_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static, so the object can be built without going through the factory.
     */
    public static XmlNodeToUserProfileSparseArray newInstance() {
        return new XmlNodeToUserProfileSparseArray();
    }

    private static final class InstanceHolder {
        private static final XmlNodeToUserProfileSparseArray_Factory INSTANCE = new XmlNodeToUserProfileSparseArray_Factory();
    }
}

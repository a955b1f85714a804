/*
 * Builds UserNotification objects, which take no dependencies, so create() hands out one shared
 * factory from a holder class that the JVM loads on first use, instead of allocating a factory per
 * call.
 */
package com.evsanor.pressreader.android.core;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of UserNotification (in the form Dagger generates).
 */
public final class UserNotification_Factory implements Factory<UserNotification> {

    @Override
    public UserNotification get() {
        return newInstance();
    }

    public static UserNotification_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static UserNotification newInstance() {
        return new UserNotification();
    }

    private static final class InstanceHolder {
        private static final UserNotification_Factory INSTANCE = new UserNotification_Factory();
    }
}

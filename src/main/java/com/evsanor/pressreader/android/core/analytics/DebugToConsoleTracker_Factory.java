/*
 * Builds a DebugToConsoleTracker around a HotzoneController. get() takes the controller from its
 * provider at call time and passes it to newInstance(), where the constructor is called; create()
 * wraps the provider without resolving it, so no controller is needed before the first get().
 */
package com.evsanor.pressreader.android.core.analytics;

import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of DebugToConsoleTracker (in the form Dagger generates).
 */
public final class DebugToConsoleTracker_Factory implements Factory<DebugToConsoleTracker> {
    private final Provider<HotzoneController> hotzoneControllerProvider;

    public DebugToConsoleTracker_Factory(Provider<HotzoneController> hotzoneControllerProvider) {
        this.hotzoneControllerProvider = hotzoneControllerProvider;
    }

    @Override
    public DebugToConsoleTracker get() {
        // A new tracker on every call.
        return newInstance(hotzoneControllerProvider.get());
    }

    public static DebugToConsoleTracker_Factory create(Provider<HotzoneController> hotzoneControllerProvider) {
        return new DebugToConsoleTracker_Factory(hotzoneControllerProvider);
    }

    public static DebugToConsoleTracker newInstance(HotzoneController hotzoneController) {
        return new DebugToConsoleTracker(hotzoneController);
    }
}

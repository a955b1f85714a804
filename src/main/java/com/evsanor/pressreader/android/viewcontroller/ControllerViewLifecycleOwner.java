/*
 * Drives one LifecycleRegistry from a Conductor controller's lifecycle callbacks. getLifecycle
 * returns whichever registry is current, so callers must ask again after the view is recreated.
 */
package com.evsanor.pressreader.android.viewcontroller;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bluelinelabs.conductor.Controller;

/**
 * The lifecycle of a controller's view: created with the view, resumed while attached, destroyed
 * with the view. Each new view starts a new lifecycle, so observers tied to an old view are gone.
 */
public class ControllerViewLifecycleOwner<T extends Controller> implements LifecycleOwner {

    /**
     * Stays in INITIALIZED until the first view is created.
     */
    private LifecycleRegistry registry = new LifecycleRegistry(this);

    public ControllerViewLifecycleOwner(@NonNull T controller) {
        controller.addLifecycleListener(new Controller.LifecycleListener() {
            @Override
            public void preCreateView(@NonNull Controller controller) {
                // A fresh registry has no observers, so observers added for an old view get no
                // events from the new one.
                registry = new LifecycleRegistry(ControllerViewLifecycleOwner.this);
                registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            }

            @Override
            public void postAttach(@NonNull Controller controller, @NonNull View view) {
                // Moves CREATED to RESUMED; preDetach returns it to CREATED, so a view can be
                // attached and detached many times within one registry.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void preDetach(@NonNull Controller controller, @NonNull View view) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }

            @Override
            public void preDestroyView(@NonNull Controller controller, @NonNull View view) {
                // Reached from CREATED after detach; a later view gets a new registry in
                // preCreateView.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}

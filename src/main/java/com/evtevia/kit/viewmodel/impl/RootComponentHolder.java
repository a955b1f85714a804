/*
 * Wraps another root component and forwards every call to it except cancel, which does nothing
 * here. A caller holding this wrapper can attach, load, observe and update fields on the inner
 * component, but cannot cancel it through the wrapper. getComponent hands back the wrapped
 * instance when direct access is needed.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;

import java.util.List;

public class RootComponentHolder implements RootComponent {
    /**
     * Receives all delegated calls; it is set once in the constructor and never replaced.
     */
    private final RootComponent rootComponent;

    public RootComponentHolder(RootComponent rootComponent) {
        this.rootComponent = rootComponent;
    }

    /**
     * Returns the inner component itself, so cancel called on the result reaches it, unlike cancel
     * called on this wrapper.
     */
    public RootComponent getComponent() {
        return rootComponent;
    }

    @Override
    public PropertyField<Component> componentField() {
        return rootComponent.componentField();
    }

    @Override
    public void cancel() {
        // Intentionally empty: cancel is not forwarded to the wrapped component.
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        rootComponent.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        rootComponent.load();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return rootComponent.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaces) {
        return rootComponent.observe(fieldInterfaces);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return rootComponent.observeAll();
    }

    @Override
    public void attach() {
        rootComponent.attach();
    }

    @Override
    public void detach() {
        rootComponent.detach();
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T newData) {
        rootComponent.updateField(field, newData);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return rootComponent.getField(field);
    }
}

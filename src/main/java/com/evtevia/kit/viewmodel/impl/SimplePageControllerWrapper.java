/*
 * Puts another root component inside a page controller. The constructor sets the status bar, title
 * and presentation style on the controller. Component access, the navigation listener and load go
 * to the wrapped component, and only the wrapped component's own component field is observed on
 * it.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModelImpl;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

/**
 * A {@link PageControllerViewModelImpl} that wraps another {@link RootComponent}.
 */
public class SimplePageControllerWrapper extends PageControllerViewModelImpl implements RootComponent {
    /**
     * Also registered with this model's subscription manager in the constructor.
     */
    private final RootComponent rootComponent;

    public SimplePageControllerWrapper(RootComponent component, ComponentRGBColor statusBarColor, PageControllerViewModel.StatusBarStyle statusBarStyle, String title, PagePresentationStyle presentationStyle) {
        this.rootComponent = component;

        startTransaction()
                .statusBarColor(statusBarColor)
                .topBarTitle(title)
                .statusBarStyle(statusBarStyle)
                .presentationStyle(presentationStyle)
                .apply();

        subscriptionManager().add(component);
    }

    @Override
    public PropertyField<Component> componentField() {
        return rootComponent.componentField();
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        rootComponent.setNavigationListener(navigationListener);
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Compared by identity. Every other field, such as the status bar fields set in the
        // constructor, is observed on this controller instead.
        if (field == rootComponent.componentField()) {
            return rootComponent.observeOne(field);
        }
        return super.observeOne(field);
    }

    @Override
    public void load() {
        rootComponent.load();
    }
}

/*
 * Maps component type names to constructors, so components can be registered once and later
 * created by name.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface LayoutComponentFactory {

    void registerComponent(String componentType, ComponentConstructor constructor);
    Component createComponent(String componentType);

    interface ComponentConstructor {
        Component create();
    }

}

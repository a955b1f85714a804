/*
 * Builds root layout components from a template name and a view model, and reports whether a
 * template is registered.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface KITLayoutFactory {
    boolean isTemplateRegistered(String template);

    Component createRootComponent(String template, BaseViewModel viewModel, String fallbackTemplate);

    Component createRootComponent(String template, BaseViewModel viewModel);

    Component createRootComponent(String template, Object viewModel);
}

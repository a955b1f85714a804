/*
 * Adapts LayoutFactory for KIT callers by wrapping the single view model in an argument map under
 * the name "viewModel" before building the root component. The fallback overload first asks the
 * underlying factory whether the template exists and picks the fallback name if it does not.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

import java.util.HashMap;
import java.util.Map;

public class KITLayoutFactoryImpl implements KITLayoutFactory {
    private final LayoutFactory layoutFactory;

    /**
     * Key under which the view model is passed to the layout, so templates must refer to it by
     * this name.
     */
    public static final String LAYOUT_VIEWMODEL_ARG_NAME = "viewModel";

    KITLayoutFactoryImpl(LayoutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;
    }

    public boolean isTemplateRegistered(String template) {
        return this.layoutFactory.isTemplateRegistered(template);
    }

    /**
     * Only the first template is checked for registration; the fallback is passed on as given. For
     * example, if "article_v2" is not registered and the fallback is "article", the component is
     * built from "article".
     */
    public Component createRootComponent(String template, BaseViewModel viewModel, String fallbackTemplate) {
        String newTemplate = isTemplateRegistered(template) ? template : fallbackTemplate;
        return this.createRootComponent(newTemplate, viewModel);
    }

    /**
     * Each call builds a new map holding one entry, so no argument state is shared between calls.
     */
    public Component createRootComponent(String template, BaseViewModel viewModel) {
        Map<String, Object> viewModels = new HashMap<>();
        viewModels.put(LAYOUT_VIEWMODEL_ARG_NAME, viewModel);
        return this.layoutFactory.createRootComponent(template, viewModels);
    }

    /**
     * Same as the BaseViewModel overload, but accepts any object as the view model.
     */
    public Component createRootComponent(String template, Object viewModel) {
        Map<String, Object> viewModels = new HashMap<>();
        viewModels.put(LAYOUT_VIEWMODEL_ARG_NAME, viewModel);
        return this.layoutFactory.createRootComponent(template, viewModels);
    }
}

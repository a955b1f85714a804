package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.pagetype.BasePage;

/**
 * This adds a root component to what BaseViewModel and BasePage declare.
 */
public interface PageViewModel extends BaseViewModel, BasePage {

    /**
     * The root {@link Component} of the page.
     */
    Component getRootComponent();
}

/*
 * Extends the scrollable row view model with one cellsContainer accessor that returns a
 * LinearComponent.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;

public interface StripsHomeRegularRowViewModel
    extends StripsHomeScrollableRowViewModel
{

    LinearComponent cellsContainer();

}

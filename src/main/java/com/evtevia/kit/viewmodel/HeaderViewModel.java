/*
 * Declares the read side of a header view model: an info button, a visual component, a slideshow,
 * a visual type and a nested style model.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.model.VisualType;

public interface HeaderViewModel extends BaseViewModel {
    ButtonComponent infoButton();
    Component visual();
    SlideshowViewModel slideshow();
    VisualType visualType();
    HeaderStyleViewModel style();
}

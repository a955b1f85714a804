/*
 * Declares the read-only contract for a current-weather details view model: a root component, an
 * image for the main icon, four labels for temperature, feels-like, wind and humidity, and an
 * Action for taps, on top of BaseViewModel.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface StripsHomeCurrentWeatherDetailsViewModel extends BaseViewModel {
    Component getRootComponent();

    ImageComponent mainIcon();

    LabelComponent temperatureCelsius();

    LabelComponent feelsLike();

    LabelComponent windDescription();

    LabelComponent humidityDescription();

    Action getOnTap();
}

/*
 * Declares the six typed keys that the view model stores its fields under, each naming the
 * property, its getter, its setter and its value class. Their fixed list is handed to the base
 * meta class together with the model and two flags.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherPeriodDetailsViewModelMeta
    extends SCRATCHBaseModelMeta<WeatherPeriodDetailsViewModelBase>{

    /**
     * Static, so every instance and both builders use the same key objects.
     */
    public final static PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public final static PropertyField<ComponentRGBColor> headerColor = new PropertyField<>("headerColor", "headerColor", "setHeaderColor", ComponentRGBColor.class);
    public final static PropertyField<WeatherDayDetailsViewModel> day1 = new PropertyField<>("day1", "day1", "setDay1", WeatherDayDetailsViewModel.class);
    public final static PropertyField<WeatherDayDetailsViewModel> day2 = new PropertyField<>("day2", "day2", "setDay2", WeatherDayDetailsViewModel.class);
    public final static PropertyField<WeatherDayDetailsViewModel> day3 = new PropertyField<>("day3", "day3", "setDay3", WeatherDayDetailsViewModel.class);
    public final static PropertyField<WeatherDayDetailsViewModel> day4 = new PropertyField<>("day4", "day4", "setDay4", WeatherDayDetailsViewModel.class);

    /**
     * Unmodifiable, in declaration order from title to day4. A new field must be added here as
     * well as above to reach the base meta.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(title, headerColor, day1, day2, day3, day4));

    public WeatherPeriodDetailsViewModelMeta(WeatherPeriodDetailsViewModelBase model, boolean trustMissingFields, boolean trackChanges) {
        super(model, trustMissingFields, trackChanges, propertyFields);
    }
}

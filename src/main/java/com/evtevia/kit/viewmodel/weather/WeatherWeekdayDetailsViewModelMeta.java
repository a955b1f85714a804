/*
 * Declares the seven PropertyField keys of the weather panel: a title, a header colour and five
 * per-day sub-view-models. Each key carries a property name, a getter name, a setter name and a
 * value class, and propertyFields gathers them in order from title to day5 for the base meta
 * constructor.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the seven bindable properties of the five-day weather panel to the base meta class.
 */
public class WeatherWeekdayDetailsViewModelMeta extends SCRATCHBaseModelMeta<WeatherWeekdayDetailsViewModelBase> {
    /**
     * Here the getter string is the bare property name ("title") while the setter keeps the "set"
     * prefix ("setTitle").
     */
    public static final PropertyField<String> title = new PropertyField<String>("title", "title", "setTitle", String.class);
    public static final PropertyField<ComponentRGBColor> headerColor = new PropertyField<ComponentRGBColor>("headerColor", "headerColor", "setHeaderColor", ComponentRGBColor.class);
    /**
     * day1 to day5 each hold a separate WeatherDayDetailsViewModel, and the list keeps them in
     * that order.
     */
    public static final PropertyField<WeatherDayDetailsViewModel> day1 = new PropertyField<WeatherDayDetailsViewModel>("day1", "day1", "setDay1", WeatherDayDetailsViewModel.class);
    public static final PropertyField<WeatherDayDetailsViewModel> day2 = new PropertyField<WeatherDayDetailsViewModel>("day2", "day2", "setDay2", WeatherDayDetailsViewModel.class);
    public static final PropertyField<WeatherDayDetailsViewModel> day3 = new PropertyField<WeatherDayDetailsViewModel>("day3", "day3", "setDay3", WeatherDayDetailsViewModel.class);
    public static final PropertyField<WeatherDayDetailsViewModel> day4 = new PropertyField<WeatherDayDetailsViewModel>("day4", "day4", "setDay4", WeatherDayDetailsViewModel.class);
    public static final PropertyField<WeatherDayDetailsViewModel> day5 = new PropertyField<WeatherDayDetailsViewModel>("day5", "day5", "setDay5", WeatherDayDetailsViewModel.class);
    /**
     * Unmodifiable, because this one static list is shared by every meta instance.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title,
            headerColor,
            day1,
            day2,
            day3,
            day4,
            day5));

    /**
     * Passes both flags through unchanged, together with the fixed seven-field list.
     */
    public WeatherWeekdayDetailsViewModelMeta(WeatherWeekdayDetailsViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
        super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
    }
}

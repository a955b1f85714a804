/*
 * Declares the PropertyField keys of the current-weather view model and registers them with
 * SCRATCHBaseModelMeta. Each key carries the field name twice, the setter method name and the
 * value class. WeatherCurrentDetailsViewModelBase uses these same static constants to read, write
 * and batch its fields.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherCurrentDetailsViewModelMeta extends SCRATCHBaseModelMeta<WeatherCurrentDetailsViewModelBase> {
    /**
     * The third argument matches the setter name declared in WeatherCurrentDetailsViewModelBase,
     * so keep the two in step when renaming either one.
     */
    public static final PropertyField<String> cityName = new PropertyField<String>("cityName", "cityName", "setCityName", String.class);

    public static final PropertyField<String> title = new PropertyField<String>("title", "title", "setTitle", String.class);

    public static final PropertyField<ImageResource> mainIcon = new PropertyField<ImageResource>("mainIcon", "mainIcon", "setMainIcon", ImageResource.class);

    public static final PropertyField<String> temperatureCelsius = new PropertyField<String>("temperatureCelsius", "temperatureCelsius", "setTemperatureCelsius", String.class);

    public static final PropertyField<String> feelsLike = new PropertyField<String>("feelsLike", "feelsLike", "setFeelsLike", String.class);

    public static final PropertyField<String> description = new PropertyField<String>("description", "description", "setDescription", String.class);

    public static final PropertyField<String> windDescription = new PropertyField<String>("windDescription", "windDescription", "setWindDescription", String.class);

    public static final PropertyField<String> humidityDescription = new PropertyField<String>("humidityDescription", "humidityDescription", "setHumidityDescription", String.class);

    /**
     * Static initializers run in textual order, so this list must come after the eight keys above
     * or it would hold nulls. It keeps declaration order and is unmodifiable, so adding to it
     * throws UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            cityName,
            title,
            mainIcon,
            temperatureCelsius,
            feelsLike,
            description,
            windDescription,
            humidityDescription));

    /**
     * Hands the shared propertyFields list to the superclass, together with the owning base and
     * its observable and validated flags.
     */
    public WeatherCurrentDetailsViewModelMeta(WeatherCurrentDetailsViewModelBase base, boolean observable, boolean validated) {
        super(base, observable, validated, propertyFields);
    }
}

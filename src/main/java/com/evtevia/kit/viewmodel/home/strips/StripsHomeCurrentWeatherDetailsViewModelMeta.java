/*
 * Describes the seven bindable properties of the current-weather details view model to the SCRATCH
 * base meta class. Each PropertyField pairs a property name with two method-name strings and the
 * value's class. The fixed list of all seven is passed to the base constructor along with the
 * model and the observation and validation flags. The fields are static, so every meta instance
 * shares them; only the model and the flags differ per instance.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public
class StripsHomeCurrentWeatherDetailsViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeCurrentWeatherDetailsViewModelBase> {

    //@formatter:off

    public static final PropertyField<Component>        rootComponent           = new PropertyField<>(  "rootComponent"    , "getRootComponent"    , "setRootComponent"        ,  Component.class         );
    /**
     * The second and third strings follow the property's own name (mainIcon, setMainIcon), while
     * rootComponent and onTap use a get prefix. Renaming a property means updating all three
     * strings together.
     */
    public static final PropertyField<ImageComponent>   mainIcon                = new PropertyField<>(  "mainIcon"              , "mainIcon"            , "setMainIcon"             ,  ImageComponent.class    );
    public static final PropertyField<LabelComponent>   temperatureCelsius      = new PropertyField<>(  "temperatureCelsius"    , "temperatureCelsius"  , "setTemperatureCelsius"   ,  LabelComponent.class    );
    public static final PropertyField<LabelComponent>   feelsLike               = new PropertyField<>(  "feelsLike"             , "feelsLike"           , "setFeelsLike"            ,  LabelComponent.class    );
    public static final PropertyField<LabelComponent>   windDescription         = new PropertyField<>(  "windDescription"       , "windDescription"     , "setWindDescription"      ,  LabelComponent.class    );
    public static final PropertyField<LabelComponent>   humidityDescription     = new PropertyField<>(  "humidityDescription"   , "humidityDescription" , "setHumidityDescription"  ,  LabelComponent.class    );
    public static final PropertyField<Action>           onTap                   = new PropertyField<>(  "onTap"            , "getOnTap"            , "setOnTap"                ,  Action.class            );

    /**
     * The base class receives this list, so a PropertyField declared above is unknown to it until
     * it is added here. Arrays.asList fixes the size, and the unmodifiable wrapper also rejects
     * set calls.
     */
    public static final List<? extends  PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList( rootComponent, mainIcon, temperatureCelsius, feelsLike, windDescription, humidityDescription, onTap));

    //@formatter:on

    public StripsHomeCurrentWeatherDetailsViewModelMeta(StripsHomeCurrentWeatherDetailsViewModelBase model, boolean enableObservation, boolean enableValidation) {
        super(model, enableObservation, enableValidation, propertyFields);
    }
}

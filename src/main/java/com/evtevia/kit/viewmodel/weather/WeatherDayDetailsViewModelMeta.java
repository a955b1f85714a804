/*
 * Static metadata for one day's weather entry: four typed descriptors, each pairing a property
 * name with its accessor name, setter name and value class, gathered into one fixed list that
 * every instance hands to SCRATCHBaseModelMeta along with the described object and two boolean
 * flags.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherDayDetailsViewModelMeta extends SCRATCHBaseModelMeta<WeatherDayDetailsViewModelBase> {
   public static final PropertyField<String> title = new PropertyField<String>("title", "title", "setTitle", String.class);
   public static final PropertyField<ImageResource> mainIcon = new PropertyField<ImageResource>("mainIcon", "mainIcon", "setMainIcon", ImageResource.class);
   /**
    * The temperature is carried as text (String.class), not as a number.
    */
   public static final PropertyField<String> temperatureCelsius = new PropertyField<String>("temperatureCelsius", "temperatureCelsius", "setTemperatureCelsius", String.class);
   public static final PropertyField<String> description = new PropertyField<String>("description", "description", "setDescription", String.class);
   /**
    * This is an unmodifiable view, so the descriptor list cannot be added to or have its entries
    * replaced.
    */
   public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(title,
         mainIcon,
         temperatureCelsius,
         description));

   public WeatherDayDetailsViewModelMeta(WeatherDayDetailsViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
      super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
   }
}

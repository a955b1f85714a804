/*
 * Read side of the weather page: the page name, the city label and city name, a position-refresh
 * image, the forecast body and a no-content placeholder.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface WeatherPageViewModel extends PageViewModel {
   String getName();

   LabelComponent cityLabel();

   String cityName();

   ImageComponent refreshPositionImage();

   Component getBody();

   Component getNoContentView();
}

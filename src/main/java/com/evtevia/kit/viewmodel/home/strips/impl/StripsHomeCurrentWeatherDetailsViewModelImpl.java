/*
 * Shows the current weather summary on the strips home screen. The constructor first fills five
 * shared components with placeholder icon and text, then hands them to the view model in one
 * transaction with the tap action. Next it subscribes to the weather service and builds the root
 * layout. Each later weather update rewrites those same component instances in place, so the
 * layout built once keeps showing current values without another transaction.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.WeatherResources;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.model.weather.KITWeatherData;
import com.evtevia.kit.model.weather.KITWeatherDetails;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeCurrentWeatherDetailsViewModelBase;
import com.evtevia.kit.viewmodel.weather.WeatherUtils;

@FieldsAndParametersAreNonnullByDefault
public class StripsHomeCurrentWeatherDetailsViewModelImpl extends StripsHomeCurrentWeatherDetailsViewModelBase {
  /**
   * These components are created once and given to the view model in the constructor. setWeather
   * later changes their image and text directly instead of replacing them.
   */
  private final ImageComponentBase mainIcon = ImageComponentBase.builder().build();
  private final LabelComponentBase temperatureCelsius = LabelComponentBase.builder().build();
  private final LabelComponentBase feelsLike = LabelComponentBase.builder().build();
  private final LabelComponentBase windDescription = LabelComponentBase.builder().build();
  private final LabelComponentBase humidityDescription = LabelComponentBase.builder().build();

  private final KITLayoutFactory layoutFactory;
  private final StringService stringService;

  public StripsHomeCurrentWeatherDetailsViewModelImpl(WeatherService weatherService,
                                                      StringService stringService,
                                                      KITLayoutFactory layoutFactory,
                                                      Action action) {
    this.layoutFactory = layoutFactory;
    this.stringService = stringService;

    // Placeholders keep the layout filled until the first non-null weather value arrives, or for
    // as long as no usable observation comes in.
    mainIcon.setImageResource(WeatherResources.WEATHER_O);
    temperatureCelsius.setText(WeatherUtils.temperaturePlaceholder());
    feelsLike.setText(WeatherUtils.feelsLikePlaceholder(stringService));
    windDescription.setText(WeatherUtils.windSpeedPlaceholder(stringService));
    humidityDescription.setText(WeatherUtils.humidityPlaceholder(stringService));

    startTransaction()
        .mainIcon(mainIcon)
        .temperatureCelsius(temperatureCelsius)
        .feelsLike(feelsLike)
        .windDescription(windDescription)
        .humidityDescription(humidityDescription)
        .onTap(action)
        .apply();

    // The subscription is tied to this view model's subscription manager, so updates stop when
    // that manager is cancelled.
    observeWeatherStatus(weatherService);

    load();
  }

  private void load() {
    // The layout is created with this view model as its binding source, so it reads the components
    // stored by the transaction above.
    setRootComponent(layoutFactory.createRootComponent("home/strips/strips_home_current_weather_details", this));
  }

  private void observeWeatherStatus(WeatherService weatherService) {
    weatherService.weather()
        .subscribe(subscriptionManager(), this,
            (value, impl) -> {
              // Null emissions are dropped, which leaves the last shown values (or the
              // placeholders) on screen.
              if (value != null) {
                impl.setWeather(value);
              }
            });
  }

  private void setWeather(KITWeather weather) {
    // Both the current details and their observation must exist, because temperature, feels-like
    // and humidity all come from the observation. If either is missing, the update is ignored.
    if (weather.current() != null &&
        weather.current().observation() != null) {
      KITWeatherDetails weatherDetails = weather.current();
      // Only the first data entry decides the icon.
      KITWeatherData weatherData = weatherDetails.data().get(0);
      mainIcon.setImageResource(WeatherUtils.getWeatherIconResource(weatherData));
      temperatureCelsius.setText(WeatherUtils.formatTemperature(weatherDetails.observation().temperatureInCelsius()));
      feelsLike.setText(WeatherUtils.formatFeelsLike(weatherDetails.observation().feelsLike(), stringService));
      // Wind comes from the details object itself, not from the observation.
      windDescription.setText(WeatherUtils.formatWindSpeed(weatherDetails.wind(), stringService));
      humidityDescription.setText(WeatherUtils.formatHumidity(weatherDetails.observation().humidity(), stringService));
    }
  }
}

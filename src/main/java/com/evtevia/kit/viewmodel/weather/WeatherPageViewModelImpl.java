/*
 * Drives the weather page. load() fills the page's fields in one transaction, builds the root
 * component from the "weather" layout, then subscribes to the weather service. Each weather update
 * hides the no-content placeholder and writes the city name into both the cityName field and the
 * shared label. It then rebuilds the body from three child view models, current details plus
 * period and day forecasts taken from the same forecast list. A tap on the position icon goes
 * through a static action to the navigation listener.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.WeatherForecastService;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.tomovetoscratch.SingleActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationOptions;

import java.util.Arrays;

public class WeatherPageViewModelImpl extends WeatherPageViewModelBase implements RootComponent, EditionNavigationOptions {
   /**
    * The body is created once; weather updates replace its children, never the component, so the
    * body field set in load() never needs resetting.
    */
   private final LinearComponentImpl body = LinearComponentImpl.builder().build();
   /**
    * The same instance is set as the cityLabel field in load() and has its text rewritten on every
    * weather update.
    */
   private final LabelComponentBase cityLabel = EvteviaLabelComponentImpl.builder().build();
   private final SectionExcerpt section;
   private final KITLayoutFactory layoutFactory;
   private final StringService stringService;
   private final WeatherService weatherService;
   private final WeatherForecastService weatherForecastService;
   private final SCRATCHDateProvider dateProvider;
   /**
    * Built in the constructor from the no-data weather icon and a black color. Its root becomes
    * the noContentView field, and it is hidden, not removed, once weather arrives.
    */
   private final NoContentViewModel noContentViewModel;

   /**
    * This stays null until setNavigationListener is called. OnRefreshPositionAction dereferences
    * it with no check, so it must be set before the position icon can be tapped.
    */
   private NavigationListener navigationListener;

   public WeatherPageViewModelImpl(SectionExcerpt section,
                                   KITLayoutFactory layoutFactory,
                                   KITViewModelFactory viewModelFactory,
                                   StringService stringService,
                                   WeatherService weatherService,
                                   WeatherForecastService weatherForecastService,
                                   SCRATCHDateProvider dateProvider) {

      this.section = section;
      this.layoutFactory = layoutFactory;
      this.stringService = stringService;
      this.weatherService = weatherService;
      this.weatherForecastService = weatherForecastService;
      this.dateProvider = dateProvider;
      this.noContentViewModel = viewModelFactory.noContentViewModel(ImageResources.NO_DATA_WEATHER_ICON,
            new ComponentRGBColor("#000000"),
            true);
   }

   @Override
   public PropertyField<Component> componentField() {
      // Names the property that holds the page's component; load() fills that same property
      // through setRootComponent.
      return WeatherPageViewModelMeta.rootComponent;
   }

   @Override
   public void load() {
      startTransaction()
            .name(SCRATCHOptional.ofNullable(stringService.sectionLocaleFromLocalizedEntry(section.locales())
                  .name())
                  .map(String::toUpperCase)
                  .orElse(null))

            .cityLabel(cityLabel)
            .sectionColor(new ComponentRGBColor(section.color()))
            .body(body)
            .noContentView(noContentViewModel.getRootComponent())
            .refreshPositionImage(EvteviaImageComponentImpl.builder()
                  .imageResource(ImageResources.POSITION_ICON)
                  .onTap(new OnRefreshPositionAction(this))
                  .build())
            .apply();

      // The layout is built only after the transaction, with this page as its model, so it is
      // created against fields that are already filled.
      setRootComponent(layoutFactory.createRootComponent("weather", this));
      // Subscribing comes last because the callback writes into body, cityLabel and the no-content
      // view, all of which are attached to the page by now.
      observeWeather();
   }

   // Once weather data arrives, the no-content view is hidden and the details are built
   private void observeWeather() {
      // The callback reaches the page only through its second parameter, the object passed here,
      // and captures no outer reference of its own. The subscription is registered with this
      // model's subscriptionManager().
      weatherService.weather().subscribe(subscriptionManager(), this, (weather, pageViewModelImpl) -> {
         // The placeholder is hidden before the details are built, and nothing in this class shows
         // it again.
         pageViewModelImpl.noContentViewModel.getRootComponent().updateField(ComponentMeta.isHidden, true);
         pageViewModelImpl.setWeatherDetails(weather);
      });
   }

   /**
    * Each call builds all three child view models from scratch; they replace the previous ones as
    * the body's children.
    */
   private void setWeatherDetails(KITWeather weather) {
      setCityName(weather.current().name());
      cityLabel.setText(weather.current().name());
      WeatherCurrentDetailsViewModelImpl weatherCurrentDetailsViewModel = new WeatherCurrentDetailsViewModelImpl(weather, stringService);
      Component currentDetailsComponent = layoutFactory.createRootComponent("weather_current_details", weatherCurrentDetailsViewModel);

      // The period and weekday views get different selections from the same forecast list, chosen
      // by the forecast service. The period view also receives the date provider.
      WeatherPeriodDetailsViewModelImpl weatherPeriodDetailsViewModel = new WeatherPeriodDetailsViewModelImpl(weatherForecastService.nextWeatherPeriodsForecast(weather.forecast().list()),
            section,
            stringService,
            dateProvider);
      Component periodDetailsComponent = layoutFactory.createRootComponent("weather_period_details", weatherPeriodDetailsViewModel);

      WeatherWeekdayDetailsViewModelImpl weatherWeekdayDetailsViewModel = new WeatherWeekdayDetailsViewModelImpl(weatherForecastService.nextDaysForecast(weather.forecast().list()),
            section,
            stringService);
      Component weekdayDetailsComponent = layoutFactory.createRootComponent("weather_weekday_details", weatherWeekdayDetailsViewModel);
      // The child order is current details, then periods, then weekdays.
      body.setChildComponents(Arrays.asList(
            currentDetailsComponent,
            periodDetailsComponent,
            weekdayDetailsComponent));
   }

   @Override
   public void setNavigationListener(NavigationListener navigationListener) {
      this.navigationListener = navigationListener;
   }

   @Override
   public Boolean shouldIgnoreScrolling() {
      // This returns true for this page regardless of its state.
      return true;
   }

   /**
    * The class is static so it holds no implicit reference to the page. The page is handed to the
    * superclass and comes back as the parent argument of startAction.
    */
   private static class OnRefreshPositionAction extends SingleActionWithWeakParent<WeatherPageViewModelImpl> {

      OnRefreshPositionAction(WeatherPageViewModelImpl parent) {
         super(parent);
      }

      @Override
      public void startAction(WeatherPageViewModelImpl parent) {
         // The action only forwards the tap; any permission prompt is left to the navigation
         // listener.
         parent.navigationListener.presentLocationPermissions();
      }
   }
}

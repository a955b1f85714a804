/*
 * Tablet home screen that adds a sliding settings pane and a weather section to BaseHomeActivity.
 * onCreate binds the views, creates the pane animation helper and navigation listener, and builds
 * the settings component tree inside settingsRoot. setupHomeViewModel shows the weather section
 * only when the home view model offers a weather button, and then subscribes to weather updates
 * delivered on the UI thread. The subscription belongs to subscriptionManager, which onDestroy
 * cancels. Back and close clicks shut an open pane before anything else.
 */
package com.evtevia.editions.home.classic;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ledevoir.journaltablette.and.R;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.viewmodel.android.layout.ComponentViewFactoryKt;
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.navigation.AlternativeNavigationListener;
import com.evtevia.kit.navigation.AndroidNavigationListener;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;
import com.evtevia.kit.viewmodel.weather.WeatherUtils;

public class HomeTabletActivity extends BaseHomeActivity implements AlternativeNavigationListener {

    /**
     * Moved together with the settings pane by SettingsPaneAnimationHelper.
     */
    @BindView(R.id.movable_root)
    View movableRoot;

    @BindView(R.id.settings_pane)
    View settingsPane;
    @BindView(R.id.settings_pane_underlay)
    View settingsPaneUnderlay;
    @BindView(R.id.settings_root)
    FrameLayout settingsRoot;

    @BindView(com.evtevia.editions.R.id.edition_home_weather_image)
    ImageView temperatureImage;
    @BindView(com.evtevia.editions.R.id.edition_home_weather_temperature)
    TextView temperatureTextView;
    @BindView(com.evtevia.editions.R.id.edition_home_weather_section)
    LinearLayout weatherContainer;

    /**
     * Hides the BaseHomeActivity field of the same name; HomeTabletActivity_ItchInjector fills
     * this one and the base injector the inherited one.
     */
    KITViewModelFactory viewModelFactory;
    WeatherService weatherService;

    private SettingsPaneAnimationHelper animationHelper;
    private AndroidNavigationListener navigationListener;
    /**
     * Holds the weather subscription until onDestroy cancels it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Annotated views are looked up after super.onCreate, so they must exist by then.
        ButterKnife.bind(this);

        animationHelper = new SettingsPaneAnimationHelper(this, settingsPane, movableRoot, settingsPaneUnderlay);

        navigationListener = new AndroidNavigationListener(this, getWindow().getDecorView());
        SettingsViewModel viewModel = viewModelFactory.settingsViewModel(navigationListener);
        // The settings component tree is built only when the view model is a RootComponent;
        // otherwise settingsRoot stays empty.
        if (viewModel instanceof RootComponent) {
            ((RootComponent) viewModel).setNavigationListener(navigationListener);

            ComponentViewFactoryKt.create(this, settingsRoot, viewModel.getRootComponent(), true);
        }
    }

    @Override
    protected void setupHomeViewModel() {
        super.setupHomeViewModel();

        if (homeViewModel.getWeatherButton() != null) {
            this.weatherContainer.setVisibility(View.VISIBLE);

            // The activity is passed to subscribe and handed back as listener, so the callback
            // calls setWeather through that parameter on the UI thread.
            weatherService.weather()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, this, (weather, listener) ->
                            listener.setWeather(weather)
                    );
        } else {
            this.weatherContainer.setVisibility(View.GONE);
        }
    }

    private void setWeather(KITWeather weather) {
        // Shows the current observed temperature in Celsius, formatted by WeatherUtils.
        this.temperatureTextView.setText(WeatherUtils.formatTemperature(weather.current().observation().temperatureInCelsius()));

        this.temperatureImage.setImageDrawable(
                ComponentViewResourceProvider.INSTANCE.getDrawableResource(this, WeatherUtils.getWeatherIconResource(weather.current().data().get(0)))
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further weather callbacks once the activity is destroyed.
        subscriptionManager.cancel();
    }

    /**
     * Both the close button and the dimmed underlay close the pane.
     */
    @OnClick({R.id.settings_close_button, R.id.settings_pane_underlay})
    public void onUnderlayClicked() {
        animationHelper.animateSettingPane(false);
    }

    @OnClick(com.evtevia.editions.R.id.edition_home_weather_section)
    void onWeatherClicked() {
        // Does nothing when there is no view model yet or no weather button.
        if (homeViewModel != null && homeViewModel.getWeatherButton() != null) {
            homeViewModel.getWeatherButton().getOnTap().perform();
        }
    }

    @Override
    public void onBackPressed() {
        // An open pane takes the back press; only a closed pane lets the activity handle it.
        if (animationHelper.isOpen()) {
            animationHelper.animateSettingPane(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public SCRATCHObservable<NavigationListener> back() {
        // Each call makes a new observable and notifies it with the listener from onCreate before
        // returning it.
        SCRATCHObservableImpl<NavigationListener> observable = new SCRATCHObservableImpl<>(true);

        observable.notifyEvent(navigationListener);

        return observable;
    }
}

/*
 * Extends the base home binding for HomeTabletActivity. The parent constructor binds the shared
 * views first. This constructor then binds the settings pane and weather views and wires three
 * click targets to the activity's methods. unbind clears these fields and listeners, then calls
 * the parent unbind to clear the base ones.
 */
package com.evtevia.editions.home.classic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ledevoir.journaltablette.and.R;

public class HomeTabletActivity_ViewBinding extends BaseHomeActivity_ViewBinding {
    /**
     * A separate target reference from the parent's private one; each unbind clears its own.
     */
    private HomeTabletActivity target;

    /**
     * Kept only so that unbind can remove the click listeners it set.
     */
    private View settingsCloseButtonView;
    private View settingsPaneUnderlayView;
    private View weatherContainerView;

    @UiThread
    public HomeTabletActivity_ViewBinding(HomeTabletActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeTabletActivity_ViewBinding(HomeTabletActivity target, View source) {
        // The parent binds the shared fields first, so a missing base view fails before any tablet
        // view is looked up.
        super(target, source);
        this.target = target;

        target.movableRoot = Utils.findRequiredView(source, R.id.movable_root, "field 'movableRoot'");
        target.settingsPane = Utils.findRequiredView(source, R.id.settings_pane, "field 'settingsPane'");

        // The description names both the field and the method, and it is used in the error when
        // the view is missing.
        View settingsPaneUnderlay = Utils.findRequiredView(source, R.id.settings_pane_underlay, "field 'settingsPaneUnderlay' and method 'onUnderlayClicked'");
        target.settingsPaneUnderlay = settingsPaneUnderlay;
        this.settingsPaneUnderlayView = settingsPaneUnderlay;
        // ButterKnife's DebouncingOnClickListener ignores a click that follows another before the
        // main thread has reset it.
        settingsPaneUnderlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnderlayClicked();
            }
        });

        target.settingsRoot = Utils.findRequiredViewAsType(source, R.id.settings_root, "field 'settingsRoot'", FrameLayout.class);

        target.temperatureImage = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.edition_home_weather_image, "field 'temperatureImage'", ImageView.class);
        target.temperatureTextView = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.edition_home_weather_temperature, "field 'temperatureTextView'", TextView.class);

        // Found as a plain View for the listener, then cast; castView fails if the view is not a
        // LinearLayout.
        View editionHomeWeatherSection = Utils.findRequiredView(source, com.evtevia.editions.R.id.edition_home_weather_section, "field 'weatherContainer' and method 'onWeatherClicked'");
        target.weatherContainer = Utils.castView(editionHomeWeatherSection, com.evtevia.editions.R.id.edition_home_weather_section, "field 'weatherContainer'", LinearLayout.class);
        this.weatherContainerView = editionHomeWeatherSection;
        editionHomeWeatherSection.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWeatherClicked();
            }
        });

        // The close button has no field, only a click handler, so the view is stored just for
        // unbind.
        View settingsCloseButton = Utils.findRequiredView(source, R.id.settings_close_button, "method 'onUnderlayClicked'");
        this.settingsCloseButtonView = settingsCloseButton;
        settingsCloseButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnderlayClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling the target first makes a second call throw here, before the parent's own check.
        HomeTabletActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.movableRoot = null;
        target.settingsPane = null;
        target.settingsPaneUnderlay = null;
        target.settingsRoot = null;
        target.temperatureImage = null;
        target.temperatureTextView = null;
        target.weatherContainer = null;

        // Clears each listener so the views no longer refer to the activity through this binding.
        this.settingsPaneUnderlayView.setOnClickListener(null);
        this.settingsPaneUnderlayView = null;
        this.weatherContainerView.setOnClickListener(null);
        this.weatherContainerView = null;
        this.settingsCloseButtonView.setOnClickListener(null);
        this.settingsCloseButtonView = null;

        // Runs last and clears the base fields and the parent's target.
        super.unbind();
    }
}

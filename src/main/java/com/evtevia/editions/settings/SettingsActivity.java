/*
 * Shows the settings screen: onCreate inflates the layout, binds views, gets a settings view model
 * from the injected factory, colours the toolbar and background with "settings_bg", and renders
 * the view model's root component into the settings frame. The injected fields must be set before
 * onCreate runs, since it dereferences each of them. Orientation follows the sensor on tablets and
 * is locked to portrait otherwise, and the toolbar's home button triggers back navigation.
 */
package com.evtevia.editions.settings;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralanor.scratch.viewmodel.android.layout.ComponentViewFactoryKt;
import com.evsanor.sdk.R;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.navigation.AndroidNavigationListener;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;
import com.evtevia.temp.service.device.DeviceService;

public class SettingsActivity extends BaseActivity {

    /**
     * Package-private so SettingsActivity_ItchInjector can assign it directly.
     */
    KITViewModelFactory viewModelFactory;
    MediaConstProvider mediaConstProvider;
    DeviceService deviceService;

    /**
     * Filled by ButterKnife in onCreate; the ids come from three different R classes.
     */
    @BindView(com.ledevoir.journaltablette.and.R.id.settings_root)
    FrameLayout settingsRoot;
    @BindView(com.evtevia.editions.R.id.settings_toolbar)
    Toolbar toolbar;
    @BindView(com.evtevia.editions.R.id.settings_status_bar_bg)
    View statusBarBackground;
    @BindView(R.id.root)
    View root;

    private SettingsViewModel settingsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evtevia.editions.R.layout.settings);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // content.
        ButterKnife.bind(this);

        // The same listener goes to the view-model factory and to the root component below, so
        // both navigate through one window.
        AndroidNavigationListener navigationListener = new AndroidNavigationListener(this, getWindow().getDecorView());
        this.settingsViewModel = viewModelFactory.settingsViewModel(navigationListener);

        // Full width, with height equal to the device's status-bar height in pixels, so the
        // toolbar sits below the status bar.
        statusBarBackground.setLayoutParams(new LinearLayout.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, DeviceUtil.getStatusBarHeightInPixels(this)));
        // getSupportActionBar below relies on this call; without it AppCompat returns null and the
        // next lines would throw.
        setSupportActionBar(toolbar);

        // Color.parseColor throws IllegalArgumentException if the configured rgb string is not a
        // colour format it recognises.
        root.setBackgroundColor(Color.parseColor(mediaConstProvider.colorForName("settings_bg").rgb()));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(mediaConstProvider.colorForName("settings_bg").rgb())));
        getSupportActionBar().setTitle(com.evtevia.editions.R.string.settings_title);
        // Only a view model that is a RootComponent gets its view tree built and registered;
        // otherwise the settings frame stays empty.
        if (settingsViewModel instanceof RootComponent) {
            RootComponent rootComponent = (RootComponent) settingsViewModel;
            rootComponent.setNavigationListener(navigationListener);
            ComponentViewFactoryKt.create(this, settingsRoot, settingsViewModel.getRootComponent(), true);
            setRootComponent(rootComponent);
        }

        // Tablets may rotate freely with the sensor; other devices are held in portrait.
        if(deviceService.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back, and returning true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

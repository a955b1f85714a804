/*
 * Common base for the app's activities: on creation it sets fullscreen layout flags, takes its
 * injected services from AndroidScope and its intent extras through Dart, prepares the screen size
 * provider, and refreshes layout constants, which it refreshes again on each configuration change.
 * It also wraps the base context for ViewPump and shows snackbar messages.
 */
package com.evtevia.editions;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.f2prateek.dart.Dart;
import com.google.android.material.snackbar.Snackbar;
import com.evtevia.editions.service.image.ScreenSizeProvider;
import com.evtevia.kit.activity.ComponentActivity;
import com.evtevia.kit.layout.LayoutConstProvider;

import javax.inject.Inject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends ComponentActivity
{
    @Inject
    ScreenSizeProvider screenSizeProvider;

    @Inject
    LayoutConstProvider layoutConstProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lay the content out behind the status bar with stable insets.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before the two fields are read below, so
        // screenSizeProvider and layoutConstProvider are set by the time they are used.
        AndroidScope.get().inject(this);
        Dart.inject(this);

        // Initialization runs once per provider instance; whichever activity is created first
        // finds it uninitialized and passes itself in.
        if (!screenSizeProvider.isInitialized()) {
            screenSizeProvider.initialize(this);
        }

        layoutConstProvider.refresh();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before it is attached, lets ViewPump take part in view
        // inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * messageRes is a string resource id; the snackbar stays up for the long duration and is
     * anchored to the given view.
     */
    public void showMessage(final View view, final int messageRes) {
        Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutConstProvider.refresh();
    }
}

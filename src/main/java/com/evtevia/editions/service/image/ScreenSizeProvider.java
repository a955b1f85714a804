package com.evtevia.editions.service.image;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.temp.service.device.DeviceService;

public class ScreenSizeProvider {

    private static final String KEY_X = "screenX";
    private static final String KEY_Y = "screenY";

    private final SharedPreferences sharedPreferences;
    private final DeviceService deviceService;

    /**
     * isInitialized treats any stored last result as ready, so a size is published only once one
     * is known from preferences or from a layout pass.
     */
    private SCRATCHObservableImpl<Point> screenSizeReadyObservable = new SCRATCHObservableImpl<>(true);

    public ScreenSizeProvider(SharedPreferences sharedPreferences, DeviceService deviceService) {
        this.sharedPreferences = sharedPreferences;
        this.deviceService = deviceService;
    }

    public boolean isInitialized() {
        return screenSizeReadyObservable.getLastResult() != null;
    }

    /**
     * Publishes the saved size without waiting for a layout pass. Returns false when nothing valid
     * is stored, so the caller must then call initialize.
     */
    public boolean loadFromService() {
        if (hasValidValuesSaved()) {
            Point screenSize = new Point(sharedPreferences.getInt(KEY_X, 0), sharedPreferences.getInt(KEY_Y, 0));
            screenSizeReadyObservable.notifyEvent(screenSize);

            return true;
        }

        return false;
    }

    /**
     * Initialize the screen size provider with the content view of the given activity.
     * A layout listener is added to the content view and removed once a non-zero size has been measured.
     * The screen size will then be saved in the preferences and notified to any listener.
     *
     * @param activity The activity context of the screen to listen to
     */
    public void initialize(Activity activity) {
        View root = activity.getWindow().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Point screenSize = new Point(root.getMeasuredWidth(), root.getMeasuredHeight());

                // Layout passes can report 0x0 before the content view is measured. The listener
                // stays attached until both sides are non-zero, so it publishes only once.
                if (screenSize.x != 0 && screenSize.y != 0) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    /*
                     * The screen size is swapped when a phone is in landscape or a tablet is in portrait
                     */
                    boolean isPhone = !deviceService.isTablet();
                    boolean isPhoneAndLandscape = isPhone && screenSize.x > screenSize.y;
                    boolean isTablet = deviceService.isTablet();
                    boolean isTabletAndPortrait = isTablet && screenSize.y > screenSize.x;

                    // Sizes are stored in the device's natural orientation: portrait for phones,
                    // landscape for tablets. For example, a phone measured at 1920x1080 is stored
                    // as 1080x1920.
                    if (isPhoneAndLandscape || isTabletAndPortrait) {
                        // The copy is needed because x is overwritten before the old x is read
                        // back for y.
                        Point screenSizeClone = new Point(screenSize);

                        screenSize.x = screenSizeClone.y;
                        screenSize.y = screenSizeClone.x;
                    }

                    // The status bar is subtracted after the swap, so it always comes off the
                    // stored height. For example, 1080x1920 with a 63px bar becomes 1080x1857.
                    screenSize.y -= DeviceUtil.getStatusBarHeightInPixels(activity);

                    // Saved so that loadFromService can publish this size on later runs without
                    // measuring.
                    sharedPreferences.edit().putInt(KEY_X, screenSize.x)
                        .putInt(KEY_Y, screenSize.y)
                        .apply();

                    screenSizeReadyObservable.notifyEvent(screenSize);
                }
            }
        });
    }

    public SCRATCHObservable<Point> getScreenSizeReadyObservable() {
        return screenSizeReadyObservable;
    }

    /**
     * A stored zero counts as absent, so the 0 defaults read in loadFromService never reach
     * listeners.
     */
    private boolean hasValidValuesSaved() {
        return sharedPreferences.contains(KEY_X) &&
                sharedPreferences.contains(KEY_Y) &&
                sharedPreferences.getInt(KEY_X, 0) != 0 &&
                sharedPreferences.getInt(KEY_Y, 0) != 0;
    }
}

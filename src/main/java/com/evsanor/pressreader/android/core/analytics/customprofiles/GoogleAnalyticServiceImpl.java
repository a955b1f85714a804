/*
 * Sends screen-view hits to Google Analytics. An instance builds one tracker from the profile's
 * tracker id and reuses it for every call, while the static pageView creates a new tracker on each
 * call. Both set the screen name to the given URL before sending, and any Throwable is printed and
 * swallowed.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evsanor.pressreader.android.di.ServiceLocator;

public final class GoogleAnalyticServiceImpl implements AnalyticProfileService {

    private final Tracker mTracker;

    public GoogleAnalyticServiceImpl(AnalyticProfile profile) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ServiceLocator.getInstance().getContext());
        mTracker = analytics.newTracker(profile.trackerID);
    }

    @Override
    public void pageView(String pageUrl) {
        try {
            if (mTracker != null) {
                // The screen name is set on the tracker before the hit is built, so each hit
                // carries the URL passed in.
                mTracker.setScreenName(pageUrl);
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                mTracker.send(builder.build());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void pageView(String trackingId, String url) {
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ServiceLocator.getInstance().getContext());
            Tracker mTracker = analytics.newTracker(trackingId);
            mTracker.setScreenName(url);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            mTracker.send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

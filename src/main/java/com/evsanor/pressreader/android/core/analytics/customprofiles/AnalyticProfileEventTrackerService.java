/*
 * Lookups for analytics profiles: a stream of trackers for an issue, and the list of profiles for
 * one issue or with no issue given.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.core.layout.Issue;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface AnalyticProfileEventTrackerService {
    Observable<AnalyticProfileTracker> getProfileTracker(Issue issue);

    Single<List<AnalyticProfile>> getConfiguration(Issue issue);

    Single<List<AnalyticProfile>> getConfiguration();
}

/*
 * Singleton entry point for profile-based analytics. Each event method asks ProfileManager for the
 * trackers that apply, then repeats the same event on every tracker emitted; errors are only
 * printed. Configuration queries are passed straight to ProfileManager.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AnalyticTrackerService implements AnalyticProfileEventTracker, AnalyticProfileEventTrackerService {

    private ProfileManager mManager;

    @Inject
    public AnalyticTrackerService(Context context) {
        // The ProfileManager built here serves every tracker and configuration lookup of this
        // instance.
        this.mManager = new ProfileManager(context);
    }

    @Override
    public void download(Issue issue) {
        // If the observable emits no tracker, no event is sent.
        getProfileTracker(issue).subscribe(p -> p.download(issue), Throwable::printStackTrace);
    }

    @Override
    public void issueOpen(Issue issue) {
        getProfileTracker(issue).subscribe(p -> p.issueOpen(issue), Throwable::printStackTrace);
    }

    @Override
    public void pagePreview(int index, Issue issue) {
        getProfileTracker(issue).subscribe(p -> p.pagePreview(index, issue), Throwable::printStackTrace);
    }

    @Override
    public void pageZoom(int index, Issue issue) {
        getProfileTracker(issue).subscribe(p -> p.pageZoom(index, issue), Throwable::printStackTrace);
    }

    @Override
    public void articlePreview(Article article) {
        getProfileTracker(article).subscribe(p -> p.articlePreview(article), Throwable::printStackTrace);
    }

    @Override
    public void articleDetailed(Article article) {
        getProfileTracker(article).subscribe(p -> p.articleDetailed(article), Throwable::printStackTrace);
    }

    /**
     * An article's own profiles win. Without them, the issue's trackers are used only when the
     * issue exists and has a library item; otherwise the stream is empty and nothing is tracked.
     */
    private Observable<AnalyticProfileTracker> getProfileTracker(Article article) {
        if (article.getAnalyticProfiles() != null) {
            return mManager.getProfileTracker(article.getAnalyticProfiles());
        } else if (article.getIssue() != null && article.getIssue().getMyLibraryItem() != null) {
            return getProfileTracker(article.getIssue());
        }
        return Observable.empty();
    }

    @Override
    public Observable<AnalyticProfileTracker> getProfileTracker(Issue issue) {
        return mManager.getProfileTrackerForCid(issue);
    }

    @Override
    public Single<List<AnalyticProfile>> getConfiguration(Issue issue) {
        return mManager.getProfiles(issue);
    }

    @Override
    public Single<List<AnalyticProfile>> getConfiguration() {
        return mManager.getProfiles();
    }

}

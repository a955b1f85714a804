/*
 * Turns reader events into page views for one profile. The constructor picks a sender by
 * profile.type and seeds a placeholder map with the tracker id. Each event method fetches its
 * pattern, fills {cid} and {date} and, where relevant, {page} or {articleId} in that map, then
 * formats the pattern and sends the result. Events with no pattern, or a profile type with no
 * sender, send nothing. The map lives as long as the tracker, so a placeholder set by an earlier
 * event keeps its value until it is overwritten.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.utils.misc.StringFormatter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class AnalyticProfileTracker implements AnalyticProfileEventTracker{

    private final AnalyticProfile profile;
    private final AnalyticProfileService mService;
    private final HashMap<String, String> mStringFormatter = new HashMap<>();

    public AnalyticProfileTracker(AnalyticProfile profile) {
        this.profile = profile;
        // Type 1 sends to Google Analytics and type 2 to OJDServiceImpl; any other type leaves
        // mService null, which turns every event into a no-op.
        switch (profile.type) {
            case 1:
                mService = new GoogleAnalyticServiceImpl(profile);
                break;
            case 2:
                mService = new OJDServiceImpl(profile);
                break;
            default:
                mService = null;
        }
        mStringFormatter.put("{trackerId}", profile.trackerID);
    }

    @Override
    public void download(Issue issue) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_DOWNLOAD);
        if (event != null && mService != null) {
            fillIssueInfo(issue);
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    @Override
    public void issueOpen(Issue issue) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_ISSUE_OPEN);
        if (event != null && mService != null) {
            fillIssueInfo(issue);
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    @Override
    public void pagePreview(int index, Issue issue) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_PAGE_PREVIEW);
        if (event != null && mService != null) {
            fillIssueInfo(issue);
            // The index is written as given, so page index 3 fills {page} with "3".
            mStringFormatter.put("{page}", String.valueOf(index));
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    @Override
    public void pageZoom(int index, Issue issue) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_PAGE_ZOOM);
        if (event != null && mService != null) {
            fillIssueInfo(issue);
            mStringFormatter.put("{page}", String.valueOf(index));
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    @Override
    public void articlePreview(Article article) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_ARTICLE_PREVIEW);
        if (event != null && mService != null) {
            fillIssueInfo(article.getIssue());
            // The article id is set after fillIssueInfo, so both issue and article placeholders
            // are current when formatting.
            mStringFormatter.put("{articleId}", article.getLongArticleId());
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    @Override
    public void articleDetailed(Article article) {
        String event = profile.getEvent(AnalyticProfile.AnalyticsProfileConfig.EVENT_ARTICLE_DETAILED);
        if (event != null && mService != null) {
            fillIssueInfo(article.getIssue());
            mStringFormatter.put("{articleId}", article.getLongArticleId());
            mService.pageView(StringFormatter.format(event, mStringFormatter));
        }
    }

    /**
     * Exposes the version of the profile this tracker was built from.
     */
    public long version() {
        return profile.version;
    }

    /**
     * With a null issue nothing is written, so {cid} and {date} keep their values from the
     * previous event.
     */
    private void fillIssueInfo(Issue issue) {
        if (issue != null) {
            mStringFormatter.put("{cid}", issue.getCid());
            // An issue dated 15 March 2020 fills {date} with "20200315".
            mStringFormatter.put("{date}", new SimpleDateFormat("yyyyMMdd", Locale.US).format(issue.getDate()));
        }
    }
}

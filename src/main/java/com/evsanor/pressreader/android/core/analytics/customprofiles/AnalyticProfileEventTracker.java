/*
 * Callbacks for six reader actions: downloading and opening an issue, previewing and zooming a
 * page by index, and previewing or fully viewing an article.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;

public interface AnalyticProfileEventTracker {
    void download(Issue issue);

    void issueOpen(Issue issue);

    void pagePreview(int index, Issue issue);

    void pageZoom(int index, Issue issue);

    void articlePreview(Article article);

    void articleDetailed(Article article);
}

/*
 * One-method sink that reports a page view by its URL.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

interface AnalyticProfileService {
    void pageView(String pageUrl);
}

/*
 * Chooses where the app opens once the splash screen is dismissed and onboarding reports
 * navigation complete. A push's content URL goes to the link handler, an article deep link starts
 * StandaloneArticleActivity, and anything else stays on the normal path. Every case records its
 * open context in telemetry.
 */
package com.evtevia.editions.home;

import android.content.Intent;
import android.net.Uri;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.Henson;
import com.evtevia.editions.edition.standalone.StandaloneArticleActivity;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.kit.navigation.AndroidNavigationListener;
import com.evtevia.kit.service.LinkHandlerService;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryService;

public class SplashActivity extends BaseSplashActivity {
    @Override
    protected void dismissSplashScreen() {
        super.dismissSplashScreen();

        Intent intent = getIntent();
        // Both inputs are read from the starting intent before the asynchronous wait.
        String contentUrl = intent.getStringExtra("contentUrl");
        Uri intentData = intent.getData();

        onBoardingService.restartAndWatchForOnBoardingNavigationComplete().onSuccess(nothing -> {
            // A non-blank contentUrl wins over any intent data.
            if (SCRATCHStringUtils.isNotBlank(contentUrl)) {
                linkHandlerService.open(contentUrl, new AndroidNavigationListener(this, this.getWindow().getDecorView().getRootView()));
                logOpenContext(TelemetryConstants.OPEN_CONTEXT_PUSH);
            } else if (intentData != null && SCRATCHStringUtils.isNotEmpty(intentData.getHost()) && SCRATCHStringUtils.isNotEmpty(intentData.getPath())) {
                // Only the first slash is removed, so path /123 yields 123 while /a/b yields a/b.
                String articleId = intentData.getPath().replaceFirst("/", "");

                // Other hosts log the deep-link context but open nothing here. A path of just "/"
                // gives an empty id and is skipped the same way.
                if (intentData.getHost().equals("article") && SCRATCHStringUtils.isNotEmpty(articleId)) {
                    Intent articleIntent = new Intent(Henson.with(this).gotoStandaloneArticleActivity().standaloneId(articleId).standaloneType(StandaloneArticleActivity.StandaloneType.ARTICLE).build());
                    // The article is started with NEW_TASK and CLEAR_TOP, and the splash then
                    // finishes so it does not stay behind the article.
                    articleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    articleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(articleIntent);
                    finish();
                }
                logOpenContext(TelemetryConstants.OPEN_CONTEXT_DEEP_LINK);
            } else {
                logOpenContext(TelemetryConstants.OPEN_CONTEXT_NORMAL);
            }
        });
    }

    public void logOpenContext(String openContext) {
        telemetryService.setKeyValue(TelemetryConstants.OPEN_CONTEXT, openContext);
    }

    // region ITCH
    LinkHandlerService linkHandlerService;
    OnBoardingService onBoardingService;
    TelemetryService telemetryService;
    // endregion
}

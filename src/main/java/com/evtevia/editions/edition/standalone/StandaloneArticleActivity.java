package com.evtevia.editions.edition.standalone;

import com.evtevia.editions.edition.BaseEditionActivity;

public class StandaloneArticleActivity extends BaseEditionActivity {

    @Override
    protected boolean supportsPageIndicator() {
        return false;
    }

    /**
     * Back always finishes this screen.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected String getDefaultStatusBarColor() {
        return "000000";
    }

    @Override
    protected void setupViewPager() {
        // Do nothing here!
    }

    /**
     * Package-private so the generated extra injector can set it.
     */
    String standaloneId;
    StandaloneType standaloneType;

    public enum StandaloneType {
        ARTICLE,
        SLIDESHOW,
        DOSSIER,
    }
}

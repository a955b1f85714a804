package com.evsanor.pressreader.android.core.net;

/**
 * The parts of an article that a feed request asks the server for, as a bit set.
 */
public final class ArticleFields {

    public static final int TITLE = 1;
    public static final int SUBTITLE = 1 << 1;
    public static final int BYLINE = 1 << 2;
    public static final int SUMMARY = 1 << 3;
    public static final int IMAGES = 1 << 4;
    public static final int SECTION = 1 << 5;
    public static final int SOURCE = 1 << 6;
    public static final int SOCIAL_INFO = 1 << 7;

    private ArticleFields() {
    }

    /**
     * What a feed card shows: everything but the article's full text.
     */
    public static int getFeedArticleFields() {
        return TITLE | SUBTITLE | BYLINE | SUMMARY | IMAGES | SECTION | SOURCE | SOCIAL_INFO;
    }
}

package com.evsanor.pressreader.android.core.events;

/**
 * Event that triggers when user deletes bookmark
 */
public class BookmarkDeletedEvent {
    /**
     * Article id as given to the constructor, not validated.
     */
    private final String mArticleId;

    public BookmarkDeletedEvent(String id) {
        mArticleId = id;
    }

    public String getArticleId() {
        return mArticleId;
    }
}

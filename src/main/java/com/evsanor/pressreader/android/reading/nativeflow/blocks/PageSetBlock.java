/*
 * Wraps a BookmarkedPageSet parsed from JSON as a feed block of type 8, keeping the token the
 * caller passes.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPageSet;
import com.google.gson.JsonObject;

/**
 * A feed item showing a bookmarked set of pages.
 */
public class PageSetBlock implements FlowBlock {
    private final String mToken;
    private final BookmarkedPageSet mPageSet;

    public PageSetBlock(String token, JsonObject data, String id) {
        mToken = token;
        mPageSet = new BookmarkedPageSet(data, id);
    }

    public BookmarkedPageSet getPageSet() {
        return mPageSet;
    }

    @Override
    public long getItemId() {
        // With a page set id, the same set keeps one item id across reloads. Without one, it falls
        // back to this block's identity hash, which differs for every new block.
        return mPageSet.getPageSetId() != null ? mPageSet.getPageSetId().hashCode() : hashCode();
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public int getType() {
        return TYPE_BOOKMARKED_PAGE_SET;
    }
}

package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of pages of one issue that a user bookmarked, as a feed shows it: owner, pages and title.
 * Keys are matched ignoring case (Id/PageSetId, Owner/UserName, OwnerPhoto/UserPhoto, Pages).
 */
public class BookmarkedPageSet {
    private final String mPageSetId;
    private final String mOwner;
    private final String mOwnerPhoto;
    private final List<BookmarkedPage> mPages = new ArrayList<>();

    public BookmarkedPageSet(JsonObject json, String id) {
        String pageSetId = JsonHelper.getAsStringIgnoreCase(json, "PageSetId", null);
        if (pageSetId == null) {
            pageSetId = JsonHelper.getAsStringIgnoreCase(json, "Id", id);
        }
        mPageSetId = pageSetId;
        String owner = JsonHelper.getAsStringIgnoreCase(json, "Owner", null);
        mOwner = owner != null ? owner : JsonHelper.getAsStringIgnoreCase(json, "UserName", null);
        String photo = JsonHelper.getAsStringIgnoreCase(json, "OwnerPhoto", null);
        mOwnerPhoto = photo != null ? photo : JsonHelper.getAsStringIgnoreCase(json, "UserPhoto", null);
        JsonElement pages = JsonHelper.getIgnoreCase(json, "Pages");
        if (pages != null && pages.isJsonArray()) {
            for (JsonElement page : (JsonArray) pages) {
                if (page.isJsonObject()) {
                    mPages.add(new BookmarkedPage(page.getAsJsonObject()));
                }
            }
        }
    }

    public String getPageSetId() {
        return mPageSetId;
    }

    public String getOwner() {
        return mOwner;
    }

    public String getOwnerPhoto() {
        return mOwnerPhoto;
    }

    public List<BookmarkedPage> getPages() {
        return mPages;
    }

    /**
     * The cid of the issue the pages belong to (that of the first page).
     */
    public String getCid() {
        return mPages.isEmpty() ? null : mPages.get(0).getCid();
    }

    public int getMaxPageHeight() {
        int max = 0;
        for (BookmarkedPage page : mPages) {
            max = Math.max(max, page.getAdjustedPageHeight());
        }
        return max;
    }
}

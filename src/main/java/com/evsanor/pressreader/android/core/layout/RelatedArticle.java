package com.evsanor.pressreader.android.core.layout;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonObject;

/**
 * A preview of an article related to another one: its id, title and the section it is shown in.
 * The full article is fetched later by id.
 */
public class RelatedArticle {
    private final String mId;
    private final String mTitle;
    private HomeFeedSection mDisplaySection;

    public RelatedArticle(JsonObject json) {
        mId = JsonHelper.getFromKeys(json, null, "Id", "ArticleId", "id", "articleId");
        mTitle = JsonHelper.getFromKeys(json, null, "Title", "title");
        String section = JsonHelper.getFromKeys(json, null, "Section", "section");
        if (section != null) {
            mDisplaySection = new HomeFeedSection(section);
        }
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public HomeFeedSection getDisplaySection() {
        return mDisplaySection;
    }

    public void setDisplaySection(HomeFeedSection displaySection) {
        mDisplaySection = displaySection;
    }
}

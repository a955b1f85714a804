/*
 * Wraps one video entry of article JSON, reading size, title, URL and thumbnail once in the
 * constructor. Each field is looked up under two alternative key names, for example "Url" or
 * "url", so either JSON shape fills the same fields.
 */
package com.evsanor.pressreader.android.core.layout;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class ArticleVideo {

    private int mWidth;
    private int mHeight;

    private String mTitle;
    private String mUrl;
    private String mThumbnailUrl;

    public ArticleVideo(JsonObject obj) {
        mWidth = JsonHelper.getFromKeys(obj, 0, -1, new String[]{"Width", "width"});
        mHeight = JsonHelper.getFromKeys(obj, 0, -1, new String[]{"Height", "height"});
        // Text fields fall back to null when none of their keys is present.
        mTitle = JsonHelper.getFromKeys(obj, null, new String[]{"Title", "caption"});
        mUrl = JsonHelper.getFromKeys(obj, null, new String[]{"Url", "url"});
        mThumbnailUrl = JsonHelper.getFromKeys(obj, null, new String[]{"ThumbnailUrl", "thumbnail"});
    }


    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }
}

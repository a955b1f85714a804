package com.evdarix.lib.pdfreader.model.link;

import android.net.Uri;

/**
 * Where a link leads: its type ("article" for an article of the summary, "url" for a web page,
 * "gallery", "audio" or "video" for media of the issue) and the resolved URI.
 */
public class ArticleLink {

    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_URL = "url";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";

    private final String type;
    private final Uri uri;

    public ArticleLink(String type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}

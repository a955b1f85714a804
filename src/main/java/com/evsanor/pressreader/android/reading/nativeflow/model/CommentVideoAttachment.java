/*
 * Video attachment that adds the video id, URL and type read from the video meta object of a
 * comment artifact.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class CommentVideoAttachment extends CommentAttachment {
    private String mVideoId;
    private String mVideoUrl;
    private int mVideoType;

    /**
     * Instances come from CommentAttachment.parseEmbedded, which then calls extraParse.
     */
    protected CommentVideoAttachment() {}

    @Override
    protected void extraParse(JsonObject videoMetaJsonObject) {
        // The key casing is picked by the video id key. If neither key is present, all three
        // fields keep their defaults.
        if (videoMetaJsonObject.has("VideoId")) {
            mVideoType = JsonHelper.getAsInt(videoMetaJsonObject, "VideoMetaType");
            mVideoId = JsonHelper.getAsString(videoMetaJsonObject, "VideoId");
            mVideoUrl = JsonHelper.getAsString(videoMetaJsonObject, "VideoUrl");
        } else if (videoMetaJsonObject.has("videoId")) {
            mVideoType = JsonHelper.getAsInt(videoMetaJsonObject, "videoMetaType");
            mVideoId = JsonHelper.getAsString(videoMetaJsonObject, "videoId");
            mVideoUrl = JsonHelper.getAsString(videoMetaJsonObject, "videoUrl");
        }
    }

    public int getVideoType() {
        return mVideoType;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }
}

/*
 * Describes one file attached to a comment, either an image or a video, with its ids, its web or
 * local location and its preview size. parseEmbedded parses artifacts nested in comment JSON. It
 * picks the subclass by whether video meta is present, reads either key casing, and hands the
 * video meta to the subclass through extraParse. createFromUrl covers images found inline in
 * comment text and measures them by decoding a fetched copy. getAdjustedPreviewImageUrl rewrites
 * the size token in the preview URL so neither dimension exceeds the screen width.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.io.File;

public class CommentAttachment {

    public static final int COMMENT_ATTACHMENT_IMAGE = 0;
    public static final int COMMENT_ATTACHMENT_VIDEO = 1;
    /**
     * The x of the real screen size, read once when the class is initialized; each preview
     * dimension is capped at it.
     */
    public static final int MAX_PREVIEW_IMAGE_SIZE = GlobalConfiguration.getRealScreenSize(ServiceLocator.getInstance().getContext().getApplicationContext()).x;
    private long mArtifactId;
    private String mFileId;
    private String mWebUri;
    private Uri mLocalUri;
    private String mPreviewImageUrl;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mType;

    protected CommentAttachment() {/*left for inheritance*/}

    /**
     * Builds an image attachment from artifact JSON and a local Uri. The key casing is chosen by
     * which artifact id key exists; with neither, the ids and web URI stay unset. The preview size
     * stays 0.
     */
    public CommentAttachment(JsonObject artifact, Uri localUri) {
        mType = COMMENT_ATTACHMENT_IMAGE;
        if (artifact.has("ArtifactId")) {
            mArtifactId = artifact.get("ArtifactId").getAsLong();
            mFileId = artifact.get("FileId").getAsString();
            mWebUri = artifact.get("Uri").getAsString();
        } else if (artifact.has("artifactId")) {
            mArtifactId = artifact.get("artifactId").getAsLong();
            mFileId = artifact.get("fileId").getAsString();
            mWebUri = artifact.get("uri").getAsString();
        }
        mLocalUri = localUri;
    }

    /**
     * Parses like the constructor above but is typed as video and has no local Uri. It builds a
     * plain CommentAttachment, so no video meta is read.
     */
    public CommentAttachment(JsonObject videoArtifact) {
        mType = COMMENT_ATTACHMENT_VIDEO;
        if (videoArtifact.has("ArtifactId")) {
            mArtifactId = videoArtifact.get("ArtifactId").getAsLong();
            mFileId = videoArtifact.get("FileId").getAsString();
            mWebUri = videoArtifact.get("Uri").getAsString();
        } else if (videoArtifact.has("artifactId")) {
            mArtifactId = videoArtifact.get("artifactId").getAsLong();
            mFileId = videoArtifact.get("fileId").getAsString();
            mWebUri = videoArtifact.get("uri").getAsString();
        }
    }

    /**
     * Returns null when the artifact has neither id key.
     */
    public static CommentAttachment parseEmbedded(JsonObject attachment) {
        CommentAttachment commentAttachment = null;
        JsonObject videoMeta = null;
        int type = 0;
        if (attachment.has("ArtifactId")) {//PascalCase keys
            videoMeta = JsonHelper.getAsJsonObject(attachment, "VideoMeta");
            type = videoMeta == null ? COMMENT_ATTACHMENT_IMAGE : COMMENT_ATTACHMENT_VIDEO;
            commentAttachment = type == COMMENT_ATTACHMENT_VIDEO ? new CommentVideoAttachment() : new CommentAttachment();
            commentAttachment.mType = type;
            // The file id comes from ObjectId here, not from the FileId key the constructors read.
            commentAttachment.mFileId = JsonHelper.getAsString(attachment, "ObjectId");
            commentAttachment.mArtifactId = JsonHelper.getAsLong(attachment, "ArtifactId");
            commentAttachment.mPreviewImageUrl = JsonHelper.getAsString(attachment, "PreviewUrl");
            JsonObject previewMeta = JsonHelper.getAsJsonObject(attachment, "PreviewMeta");
            if (previewMeta != null) {
                commentAttachment.mPreviewWidth = JsonHelper.getAsInt(previewMeta, "Width");
                commentAttachment.mPreviewHeight = JsonHelper.getAsInt(previewMeta, "Height");
            }
        } else if (attachment.has("artifactId")) {//camelCase keys
            videoMeta = JsonHelper.getAsJsonObject(attachment, "videoMeta");
            type = videoMeta == null ? COMMENT_ATTACHMENT_IMAGE : COMMENT_ATTACHMENT_VIDEO;
            commentAttachment = type == COMMENT_ATTACHMENT_VIDEO ? new CommentVideoAttachment() : new CommentAttachment();
            commentAttachment.mType = type;
            commentAttachment.mFileId = JsonHelper.getAsString(attachment, "objectId");
            commentAttachment.mArtifactId = JsonHelper.getAsLong(attachment, "artifactId");
            commentAttachment.mPreviewImageUrl = JsonHelper.getAsString(attachment, "previewUrl");
            JsonObject previewMeta = JsonHelper.getAsJsonObject(attachment, "previewMeta");
            if (previewMeta != null) {
                commentAttachment.mPreviewWidth = JsonHelper.getAsInt(previewMeta, "width");
                commentAttachment.mPreviewHeight = JsonHelper.getAsInt(previewMeta, "height");
            }
        }
        // type is nonzero only when video meta was found, so videoMeta is non-null whenever
        // extraParse runs.
        if (type != COMMENT_ATTACHMENT_IMAGE) {
            commentAttachment.extraParse(videoMeta);
        }
        return commentAttachment;
    }

    /**
     * The URL serves as both the preview and the web location. The image is fetched through
     * ArticleImageUtils and decoded only to read its size; if no file or bitmap results, the size
     * stays 0x0.
     */
    public static CommentAttachment createFromUrl(String imageUrl) {
        CommentAttachment commentAttachment = new CommentAttachment();
        commentAttachment.mPreviewImageUrl = imageUrl;
        commentAttachment.mWebUri = imageUrl;
        File cachedFile = ArticleImageUtils.downloadImageFromOnline(new CommentImage(imageUrl), 0, false);
        String path = cachedFile == null ? null : cachedFile.getAbsolutePath();
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            commentAttachment.mPreviewWidth = bitmap.getWidth();
            commentAttachment.mPreviewHeight = bitmap.getHeight();
        }
        return commentAttachment;
    }

    public long getArtifactId() {
        return mArtifactId;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getWebUri() {
        return mWebUri;
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }

    public String getPreviewImageUrl() {
        return mPreviewImageUrl;
    }

    public String getAdjustedPreviewImageUrl() {
        // Replaces every 'w<digits>-h<digits>' token with the capped size. For example, with a
        // screen x of 1080 and a 1600x900 preview, '.../w800-h450/...' becomes
        // '.../w1080-h900/...'. Each dimension is capped on its own, so the aspect ratio can
        // change.
        return mPreviewImageUrl.replaceAll("w[0-9]+-h[0-9]+", String.format("w%s-h%s", mPreviewWidth > MAX_PREVIEW_IMAGE_SIZE ? MAX_PREVIEW_IMAGE_SIZE : mPreviewWidth, mPreviewHeight > MAX_PREVIEW_IMAGE_SIZE ? MAX_PREVIEW_IMAGE_SIZE : mPreviewHeight));
    }

    public int getType() {
        return mType;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * parseEmbedded calls this only for video artifacts; the base class ignores it.
     */
    protected void extraParse(JsonObject videoMetaJsonObject) {/*left for inheritance*/}
}

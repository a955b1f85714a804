/*
 * Adapts a comment attachment, or a bare URL, to the layout Image type by setting its rectangle
 * and source URL. The attachment form caps each preview dimension at the screen width and writes
 * the capped size into the URL's size token, matching getAdjustedPreviewImageUrl.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.LayoutRect;

public class CommentImage extends Image {

    private CommentAttachment mCommentAttachment;

    public CommentImage(CommentAttachment commentAttachment) {
        mCommentAttachment = commentAttachment;
        mRect = new LayoutRect(0,
                               0,
                               commentAttachment.getPreviewWidth() > CommentAttachment.MAX_PREVIEW_IMAGE_SIZE ? CommentAttachment.MAX_PREVIEW_IMAGE_SIZE : commentAttachment.getPreviewWidth(),
                               commentAttachment.getPreviewHeight() > CommentAttachment.MAX_PREVIEW_IMAGE_SIZE ? CommentAttachment.MAX_PREVIEW_IMAGE_SIZE : commentAttachment.getPreviewHeight());
        mSrcUrl = commentAttachment.getPreviewImageUrl()
                                   .replaceAll("w[0-9]+-h[0-9]+",
                                               String.format("w%s-h%s", mRect.width, mRect.height));    }

    public CommentImage(String commentImage) {
        mRect = new LayoutRect(0, 0, 0, 0);
        // Uses a zero-size rectangle and leaves the URL unchanged; createFromUrl uses this form
        // before the image size is known.
        mSrcUrl = commentImage;
    }

    public CommentAttachment getCommentAttachment() {
        return mCommentAttachment;
    }
}

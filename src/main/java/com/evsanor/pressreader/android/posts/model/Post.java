/*
 * Extends the post model with paragraph type names, factories that build typed paragraphs and a
 * title, emptiness checks, and a published flag held in memory. isEmpty reports a post as empty
 * unless it has title text or at least one paragraph whose type-specific field is filled, judging
 * each paragraph with isEmptyParagraph.
 */
package com.evsanor.pressreader.android.posts.model;

import android.text.TextUtils;

import java.util.List;

public class Post extends PostModel {

    public static final String TYPE_TITLE = "title";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    /**
     * This flag is not part of the content. The presenter sets it after a publish succeeds and
     * reads it to stop autosaving.
     */
    private boolean mIsPublished;

    public boolean isEmpty() {
        Content content = getContent();
        if (content == null) {
            return true;
        }

        Title title = content.getTitle();
        // Title text alone is enough, so a titled post with no paragraphs is not empty.
        if (title != null && !TextUtils.isEmpty(title.getText())) {
            return false;
        }

        List<Paragraph> paragraphs = content.getParagraphs();
        if (paragraphs != null) {
            for (Paragraph paragraph : paragraphs) {
                // Null paragraphs are skipped. One filled paragraph anywhere in the list makes the
                // post non-empty.
                if (paragraph != null && !isEmptyParagraph(paragraph)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isEmptyParagraph(Paragraph paragraph) {
        if (paragraph == null) {
            return true;
        }
        // Switching on a String needs a non-null type, and the factories below always set one.
        // Title and text paragraphs are judged by their text, images by their image id, and videos
        // by their URL.
        switch (paragraph.getType()) {
            case Post.TYPE_TEXT:
            case Post.TYPE_TITLE:
                return TextUtils.isEmpty(paragraph.getText());
            case Post.TYPE_IMAGE:
                return TextUtils.isEmpty(paragraph.getImageId());
            case Post.TYPE_VIDEO:
                return TextUtils.isEmpty(paragraph.getUrl());
        }
        // A type outside the four constants counts as empty, so such a paragraph alone never makes
        // a post publishable.
        return true;
    }

    public static Paragraph createTextParagraph() {
        Paragraph paragraph = new Paragraph();
        paragraph.setType(TYPE_TEXT);
        return paragraph;
    }

    public static Paragraph createImageParagraph() {
        Paragraph paragraph = new Paragraph();
        paragraph.setType(TYPE_IMAGE);
        return paragraph;
    }

    public static Title createTitle(String message) {
        Title title = new Title();
        title.setStyle(1);
        title.setType(TYPE_TITLE);
        title.setText(message);
        return title;
    }

    public static Paragraph createVideoParagraph() {
        Paragraph paragraph = new Paragraph();
        paragraph.setType(TYPE_VIDEO);
        return paragraph;
    }

    public boolean isPublished() {
        return mIsPublished;
    }

    public void setPublished(boolean published) {
        mIsPublished = published;
    }
}

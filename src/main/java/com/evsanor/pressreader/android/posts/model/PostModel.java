/*
 * Holds one post as plain beans: a PostModel with an id and a Content, whose title and paragraphs
 * share the Paragraph fields because Title extends Paragraph. Getters and setters only store and
 * return references, with no checks or copies. The list given to setParagraphs is the same one
 * getParagraphs returns.
 */
package com.evsanor.pressreader.android.posts.model;

import java.util.List;

/**
 * A user's post as the posts service sends and takes it (Gson field names are the JSON keys):
 * its id and content, a title and a list of paragraphs (text, image or video).
 */
public class PostModel {
    private String id;
    private Content content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Either field can be null when the JSON lacks it; nothing here fills in a default.
     */
    public static class Content {
        private Title title;
        /**
         * The paragraphs keep the order of the JSON array.
         */
        private List<Paragraph> paragraphs;

        public Title getTitle() {
            return title;
        }

        public void setTitle(Title title) {
            this.title = title;
        }

        public List<Paragraph> getParagraphs() {
            return paragraphs;
        }

        public void setParagraphs(List<Paragraph> paragraphs) {
            this.paragraphs = paragraphs;
        }
    }

    /**
     * One block of the post; which fields matter depends on its type.
     */
    public static class Paragraph {
        /**
         * type is kept as a plain string; nothing here limits it to known values.
         */
        private String type;
        private String text;
        /**
         * style, width and height are ints, so a missing key reads as 0 and can't be told apart
         * from a 0 that was sent.
         */
        private int style;
        private String imageId;
        private String url;
        private String caption;
        private String thumbnail;
        /**
         * Width and height are stored as given, with no check that they are positive.
         */
        private int width;
        private int height;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The post's title: a paragraph of type title.
     */
    public static class Title extends Paragraph {
    }
}

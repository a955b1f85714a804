package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A picture of an article: where it sits on the page, where it can be fetched, its region id and
 * its caption and byline.
 */
public class Image {
    private static int sNextId;

    private int mId = ++sNextId;
    protected LayoutRect mRect;
    protected String mSrcUrl;
    public Article mArticle;
    protected String mRegionGuid;
    protected TextBlock mCaption;
    protected TextBlock mByline;

    /**
     * The address of an image given by its region key: the key itself when it is already an
     * address, else the key as a path the image loader resolves against the service address.
     */
    public static String getUrlFromRegionKey(String regionKey) {
        if (regionKey == null || regionKey.length() == 0) {
            return null;
        }
        return regionKey;
    }

    public Image() {
    }

    /**
     * A copy of the image (same id, place, source and texts).
     */
    public Image(Image other) {
        mId = other.mId;
        mRect = other.mRect;
        mSrcUrl = other.mSrcUrl;
        mArticle = other.mArticle;
        mRegionGuid = other.mRegionGuid;
        mCaption = other.mCaption;
        mByline = other.mByline;
    }

    /**
     * Takes the caption and byline of the translated image; returns this image.
     */
    public Image translate(Image translated) {
        if (translated != null) {
            mCaption = translated.mCaption;
            mByline = translated.mByline;
        }
        return this;
    }

    public int getId() {
        return mId;
    }

    public LayoutRect getRect() {
        return mRect;
    }

    public String getSrcUrl() {
        return mSrcUrl;
    }

    public Article getArticle() {
        return mArticle;
    }

    public String getRegionGuid() {
        return mRegionGuid;
    }

    public TextBlock getCaption() {
        return mCaption;
    }

    public void setCaption(TextBlock caption) {
        mCaption = caption;
    }

    public TextBlock getByline() {
        return mByline;
    }

    /**
     * Reads the image elements of an article (attributes "id" and "src", child "rect", "caption" and
     * "byline") and parses the JSON forms of an image.
     */
    public static class Loader {
        private List<Image> mImages = new ArrayList<>();
        private Image mImage;
        private Article mArticle;

        public Loader(Element element) {
            final TextBlock.Loader caption = new TextBlock.Loader(element.getChild("caption"));
            final TextBlock.Loader byline = new TextBlock.Loader(element.getChild("byline"));
            element.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    mImage = new Image();
                    mImage.mArticle = mArticle;
                    mImage.mRegionGuid = attributes.getValue("id");
                    mImage.mSrcUrl = attributes.getValue("src");
                    mImage.mRect = LayoutRect.create(attributes.getValue("rect"));
                }
            });
            element.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    mImage.mRect = LayoutRect.create(body);
                }
            });
            element.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    mImage.mCaption = caption.getTextBlock();
                    caption.reset();
                    mImage.mByline = byline.getTextBlock();
                    byline.reset();
                    mImages.add(mImage);
                }
            });
        }

        public void setArticle(Article article) {
            mArticle = article;
        }

        public List<Image> getImages() {
            return mImages;
        }

        public void reset() {
            mImages = new ArrayList<>();
        }

        /**
         * Old (Id, Url, Width, Height, Caption, Byline) and new (id, url, width, height, caption,
         * byline) keys; the size becomes a rect at the origin.
         */
        public static Image parse(JsonObject json) {
            Image image = new Image();
            image.mRegionGuid = JsonHelper.getFromKeys(json, null, "Id", "id", "RegionGuid", "regionId");
            image.mSrcUrl = JsonHelper.getFromKeys(json, null, "Url", "url", "SrcUrl");
            int width = JsonHelper.getFromKeys(json, 0, 0, "Width", "width");
            int height = JsonHelper.getFromKeys(json, 0, 0, "Height", "height");
            image.mRect = new LayoutRect(0, 0, width, height);
            JsonElement caption = firstOf(json, "Caption", "caption");
            if (caption != null) {
                image.mCaption = new TextBlock(caption);
            }
            JsonElement byline = firstOf(json, "Byline", "byline");
            if (byline != null) {
                image.mByline = new TextBlock(byline);
            }
            return image;
        }

        public static Image parse(ArticleVideo video) {
            Image image = new Image();
            image.mSrcUrl = video.getThumbnailUrl();
            image.mRect = new LayoutRect(0, 0, video.getWidth(), video.getHeight());
            if (video.getTitle() != null) {
                image.mCaption = new TextBlock(video.getTitle());
            }
            return image;
        }

        private static JsonElement firstOf(JsonObject json, String... keys) {
            for (String key : keys) {
                JsonElement e = json.get(key);
                if (e != null && !e.isJsonNull()) {
                    return e;
                }
            }
            return null;
        }
    }
}

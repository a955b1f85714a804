package com.evdarix.lib.pdfreader.model.article;

import android.net.Uri;

import com.evdarix.foundation.Product;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.Map;

/**
 * A link area on a page. x, y, width and height are fractions of the page (0 to 1). The target is
 * the link as written in the page description: an href relative to the summary folder for
 * articles, a path relative to the issue folder for media, a URL for web links.
 */
public class ArticleLink extends com.evdarix.lib.pdfreader.model.link.ArticleLink {

    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final String target;

    public ArticleLink(String type, Uri uri, float x, float y, float width, float height, String target) {
        super(type, uri);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.target = target;
    }

    /**
     * Builds a link from its page description entry (keys x, y, width, height, type, target).
     * Article targets resolve the way Article2 resolves its href, so the two URIs compare equal.
     */
    public static ArticleLink fromProperties(Product product, Map<String, Object> properties) {
        String type = properties.containsKey("type") ? (String) properties.get("type") : TYPE_ARTICLE;
        String target = properties.containsKey("target") ? (String) properties.get("target") : "";
        String base = product.getUri().getPath();
        Uri uri;
        if (TYPE_ARTICLE.equals(type)) {
            uri = Uri.parse("file://" + FilenameUtils.normalize(new File(base + "/summary", target).getAbsolutePath()));
        } else if (TYPE_URL.equals(type)) {
            uri = Uri.parse(target);
        } else {
            uri = Uri.parse("file://" + FilenameUtils.normalize(new File(base, target).getAbsolutePath()));
        }
        return new ArticleLink(type, uri, number(properties, "x"), number(properties, "y"),
                number(properties, "width"), number(properties, "height"), target);
    }

    private static float number(Map<String, Object> properties, String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Whether the point, in page fractions, lies in the link area.
     */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}

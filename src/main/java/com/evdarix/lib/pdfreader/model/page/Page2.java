package com.evdarix.lib.pdfreader.model.page;

import com.evdarix.foundation.Product;
import com.evdarix.lib.pdfreader.model.article.ArticleLink;
import com.evdarix.lib.pdfreader.model.document.DocumentInfo;
import com.evdarix.lib.pdfreader.model.pdf.PdfPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A page of the issue as described in document.plist: its preview image, the PDF page that
 * renders it sharp when zoomed, its size in points and its link areas.
 */
public class Page2 extends Page implements PdfPage {

    private final Product document;
    private final String fileName;
    private final int pageIndex;
    private final boolean encrypted;
    private final float width;
    private final float height;
    private final String imageName;
    private final Content content;

    public Page2(Product document, int index, String label, String fileName, int pageIndex, boolean encrypted,
                 float width, float height, String imageName, List<ArticleLink> links) {
        super(index, label);
        this.document = document;
        this.fileName = fileName;
        this.pageIndex = pageIndex;
        this.encrypted = encrypted;
        this.width = width;
        this.height = height;
        this.imageName = imageName;
        this.content = new Content(links);
    }

    /**
     * Builds the page at the given index from its entry in document.plist (keys label, file,
     * pageIndex, encrypted, width, height, image, links).
     */
    public static Page2 fromProperties(Product document, int index, Map<String, Object> properties) {
        String label = properties.containsKey("label") ? String.valueOf(properties.get("label")) : String.valueOf(index + 1);
        List<ArticleLink> links = new ArrayList<>();
        Object items = properties.get("links");
        if (items instanceof List) {
            for (Object item : (List<Object>) items) {
                links.add(ArticleLink.fromProperties(document, (Map<String, Object>) item));
            }
        }
        return new Page2(document, index, label,
                (String) properties.get("file"),
                number(properties.get("pageIndex"), 0).intValue(),
                Boolean.TRUE.equals(properties.get("encrypted")),
                number(properties.get("width"), 0).floatValue(),
                number(properties.get("height"), 0).floatValue(),
                (String) properties.get("image"),
                links);
    }

    private static Number number(Object value, Number fallback) {
        return value instanceof Number ? (Number) value : fallback;
    }

    /**
     * A page with no file, image or link, shown where the pager has no page. It takes the size of
     * the first page so the pager keeps its look.
     */
    public static Page2 createPlaceholder(DocumentInfo material) {
        Page2 first = material != null ? material.getPage(0) : null;
        float w = first != null ? first.getWidth() : 1;
        float h = first != null ? first.getHeight() : 1;
        return new Page2(material != null ? material.getProduct() : null, -1, "", null, 0, false, w, h, null,
                Collections.<ArticleLink>emptyList());
    }

    @Override
    public Product getDocument() {
        return document;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * The preview image of the page, or null when the page has none.
     */
    public File getImageFile() {
        if (imageName == null || document == null) return null;
        return new File(document.getUri().getPath(), imageName);
    }

    public Content getContent() {
        return content;
    }

    /**
     * What is on the page besides its picture.
     */
    public static final class Content {
        private final List<ArticleLink> links;

        Content(List<ArticleLink> links) {
            this.links = Collections.unmodifiableList(new ArrayList<>(links));
        }

        public List<ArticleLink> getLinks() {
            return links;
        }
    }
}

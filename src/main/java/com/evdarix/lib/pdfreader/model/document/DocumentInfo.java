package com.evdarix.lib.pdfreader.model.document;

import com.evdarix.foundation.Product;
import com.evdarix.lib.pdfreader.device.xml.PlistReader;
import com.evdarix.lib.pdfreader.device.xml.XmlException;
import com.evdarix.lib.pdfreader.model.page.Page2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The issue ("material") read from document.plist at the root of the unpacked issue: title,
 * subtitle, date (yyyy-MM-dd, optionally followed by a time) and the pages in reading order.
 */
public class DocumentInfo {

    public static final String FILE_NAME = "document.plist";

    private final Product product;
    private final String title;
    private final String subtitle;
    private final String date;
    private final Page2[] pages;

    public DocumentInfo(Product product, String title, String subtitle, String date, Page2[] pages) {
        this.product = product;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.pages = pages;
    }

    /**
     * Reads the description of the issue. Throws when it is missing, malformed or has no page.
     */
    public static DocumentInfo load(Product product) throws IOException, XmlException {
        File file = new File(product.getUri().getPath(), FILE_NAME);
        if (!file.isFile()) {
            throw new IOException("No " + FILE_NAME + " in " + product.getUri().getPath());
        }
        Map<String, Object> map = PlistReader.parseFile(file.getAbsolutePath());
        Object items = map.get("pages");
        if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
            throw new XmlException(FILE_NAME + " lists no page");
        }
        List<Object> list = (List<Object>) items;
        Page2[] pages = new Page2[list.size()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = Page2.fromProperties(product, i, (Map<String, Object>) list.get(i));
        }
        return new DocumentInfo(product, (String) map.get("title"), (String) map.get("subtitle"),
                (String) map.get("date"), pages);
    }

    public Product getProduct() {
        return product;
    }

    public Page2[] getPages() {
        return pages;
    }

    /**
     * The page at a 0-based index, or null outside the issue.
     */
    public Page2 getPage(int index) {
        if (index < 0 || index >= pages.length) return null;
        return pages[index];
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public int getYear() {
        return datePart(0, 4);
    }

    /**
     * 0-based month, as Calendar takes it.
     */
    public int getMonth() {
        int month = datePart(5, 7);
        return month > 0 ? month - 1 : 0;
    }

    public int getDay() {
        return datePart(8, 10);
    }

    private int datePart(int start, int end) {
        if (date == null || date.length() < end) return 0;
        try {
            return Integer.parseInt(date.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

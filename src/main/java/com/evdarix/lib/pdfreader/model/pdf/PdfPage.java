package com.evdarix.lib.pdfreader.model.pdf;

import com.evdarix.foundation.Product;

/**
 * A page as the renderer sees it: which PDF file of the issue holds it, at which index, whether
 * that file is stored encrypted, and the page size in points.
 */
public interface PdfPage {

    /**
     * The issue the page belongs to.
     */
    Product getDocument();

    /**
     * PDF file name, relative to the issue folder; null when the page has no PDF.
     */
    String getFileName();

    /**
     * 0-based index of the page inside its PDF file.
     */
    int getPageIndex();

    boolean isEncrypted();

    float getWidth();

    float getHeight();
}

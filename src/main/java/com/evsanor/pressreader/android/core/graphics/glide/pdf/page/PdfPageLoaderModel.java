package com.evsanor.pressreader.android.core.graphics.glide.pdf.page;

import com.evsanor.pressreader.android.core.layout.Page;

import ep.odyssey.PdfDocumentController;

/**
 * A Glide model for a whole page rendered from the PDF.
 */
public class PdfPageLoaderModel {

    public final PdfDocumentController mPdfDocumentController;

    public final Page mPage;

    /**
     * Scale to cover the target on both sides, keeping the page's proportions.
     */
    public final boolean mIsScaledProportinally;

    /**
     * Scale to the target width only.
     */
    public final boolean mIsScaledByWidthOnly;

    public PdfPageLoaderModel(PdfDocumentController pdfDocumentController, Page page) {
        this(pdfDocumentController, page, false, false);
    }

    public PdfPageLoaderModel(PdfDocumentController pdfDocumentController, Page page, boolean isScaledProportionally, boolean isScaledByWidthOnly) {
        mPdfDocumentController = pdfDocumentController;
        mPage = page;
        mIsScaledProportinally = isScaledProportionally;
        mIsScaledByWidthOnly = isScaledByWidthOnly;
    }
}

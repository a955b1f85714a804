/*
 * Carries the PDF controller and the image to render, and serves as the Glide model for article
 * images; mShift is how many units PdfImageFetcher trims from each edge of the image rect.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.image;

import com.evsanor.pressreader.android.core.layout.Image;

import ep.odyssey.PdfDocumentController;

public class PdfImageLoaderModel {

    public final int mShift = 2; //For remove page lines

    public final PdfDocumentController mPdfDocumentController;

    public final Image mImage;

    public PdfImageLoaderModel(PdfDocumentController pdfDocumentController, Image image) {
        this.mPdfDocumentController = pdfDocumentController;
        this.mImage = image;
    }
}

/*
 * Turns a PdfPageLoaderModel into Glide load data with a PdfPageFetcher for the requested size.
 * The data is keyed by the page object itself, so cache hits depend on how that page type defines
 * equality.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.page;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class PdfPageLoader implements ModelLoader<PdfPageLoaderModel, InputStream> {
    @Override
    public LoadData<InputStream> buildLoadData(PdfPageLoaderModel model, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(model.mPage), new PdfPageFetcher(model, width, height));
    }

    @Override
    public boolean handles(PdfPageLoaderModel model) {
        return true;
    }
}

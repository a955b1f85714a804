/*
 * Supplies Glide with a new PdfImageLoader each time build is called; the loader holds no state,
 * so teardown has nothing to release.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.image;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PdfImageLoaderFactory implements ModelLoaderFactory<PdfImageLoaderModel, InputStream> {
    @Override
    public ModelLoader<PdfImageLoaderModel, InputStream> build(MultiModelLoaderFactory factory) {
        return new PdfImageLoader();
    }

    @Override
    public void teardown() {
    }
}

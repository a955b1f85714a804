/*
 * Supplies Glide with a new PdfPageLoader each time build is called; the loader keeps no state, so
 * teardown has nothing to release.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.page;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PdfPageLoaderFactory implements ModelLoaderFactory<PdfPageLoaderModel, InputStream> {
    @Override
    public ModelLoader<PdfPageLoaderModel, InputStream> build(MultiModelLoaderFactory factory) {
        return new PdfPageLoader();
    }

    @Override
    public void teardown() {
    }
}

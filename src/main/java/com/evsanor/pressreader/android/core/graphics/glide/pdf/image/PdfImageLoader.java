/*
 * Turns a PdfImageLoaderModel into Glide load data. Its cache key is the image id alone, so
 * requests for the same image share that key whatever their size, and its fetcher receives the
 * requested width and height.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class PdfImageLoader implements ModelLoader<PdfImageLoaderModel, InputStream> {
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(PdfImageLoaderModel model, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(model.mImage.getId()), new PdfImageFetcher(model, width, height));
    }

    @Override
    public boolean handles(PdfImageLoaderModel model) {
        return true;
    }
}

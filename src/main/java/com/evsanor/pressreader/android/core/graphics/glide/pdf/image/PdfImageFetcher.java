/*
 * Renders one article image out of a PDF page for Glide. The constructor fixes the output size,
 * and loadData draws the image's rectangle from the page into a bitmap. If that fails it falls
 * back to a cached image file, then hands the result to Glide as a PNG byte stream. Only the
 * model's image, that image's page and the PDF controller are read.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

class PdfImageFetcher implements DataFetcher<InputStream> {
    private final PdfImageLoaderModel mData;
    private final int mWidth;
    private final int mHeight;
    private boolean mCanceled;

    /**
     * With a positive width, the height follows the image's aspect ratio, capped at maxHeight: a
     * 200x300 rect at width 400 gives 300*400/200 = 600. Otherwise, including Glide's negative
     * original-size value, the output is twice the rect, so 200x300 becomes 400x600. A rect width
     * of zero makes the integer division throw.
     */
    public PdfImageFetcher(PdfImageLoaderModel model, int width, int maxHeight) {
        mData = model;
        if (width > 0) {
            mWidth = width;
            mHeight = Math.min(maxHeight, model.mImage.getRect().height * width / model.mImage.getRect().width);
        } else {
            mWidth = model.mImage.getRect().width * 2;
            mHeight = model.mImage.getRect().height * 2;
        }
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        int width = mWidth;
        int height = mHeight;
        // Scale from the inset rect to the output width: a rect 200 wide with shift 2 and width
        // 392 gives 392/196 = 2.0.
        float zoomX = (width * 1f) / (mData.mImage.getRect().width - (2 * mData.mShift));

        boolean rendered = false;

        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Page page = mData.mImage.getArticle().getPage();
        PdfDocument document = mData.mPdfDocumentController.getDocument(page.getNumber());
        // The slice origin is scaled by zoomX and clamped at 0, while the size arguments stay in
        // unscaled rect units.
        if (document != null) {
            // The slice is inset by mShift on every side
            rendered = document.renderPageSliceToBitmap(
                    bitmap,
                    page.getNumber(),
                    Math.max(0, (int) ((mData.mImage.getRect().x + mData.mShift) * zoomX)),
                    Math.max(0, (int) ((mData.mImage.getRect().y + mData.mShift) * zoomX)),
                    mData.mImage.getRect().width - 2 * mData.mShift,
                    mData.mImage.getRect().height - 2 * mData.mShift,
                    zoomX,
                    zoomX);
        }

        if (!rendered) {
            try {
                // The zoom is passed as a whole percent, so 2.0 becomes 200 and 1.555 becomes 155.
                File file = ArticleImageUtils.createCachedImageFile(
                        null,
                        mData.mImage,
                        (int) (zoomX * 100));
                if (file != null && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    rendered = true;
                } else {
                    Timber.d("SDKImageLoadingIssue",  "Loading image from cache failed");
                }
            } catch (Throwable e) {
                Timber.d("SDKImageLoadingIssue",  e);
            }
        }

        if (rendered) {
            callback.onDataReady(convertToByteStream(bitmap));
        } else {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
        }
    }

    /**
     * PNG is lossless, so quality 100 has no effect; the whole encoded image is buffered in memory
     * before the stream is returned.
     */
    private InputStream convertToByteStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        return new ByteArrayInputStream(bitmapdata);
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}

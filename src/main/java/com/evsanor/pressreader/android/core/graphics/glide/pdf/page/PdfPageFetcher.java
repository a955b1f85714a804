/*
 * Renders a whole PDF page for Glide. The page is drawn at zoom 1 into a bitmap of its preview
 * size, scaled to the requested size, cropped from the top-left corner and returned as a PNG byte
 * stream. The model's two scaling flags decide whether the page keeps its aspect ratio or fills
 * the width only.
 */
package com.evsanor.pressreader.android.core.graphics.glide.pdf.page;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PdfPageFetcher implements DataFetcher<InputStream> {
    private final PdfPageLoaderModel mData;
    private final int mWidth;
    private final int mHeight;
    private boolean mCanceled;

    /**
     * A non-positive width, such as Glide's original-size value, uses the page rect's size instead
     * of the requested one.
     */
    public PdfPageFetcher(PdfPageLoaderModel model, int width, int height) {
        mData = model;
        if (width > 0) {
            mWidth = width;
            mHeight = height;
        } else {
            mWidth = model.mPage.mRect.width;
            mHeight = model.mPage.mRect.height;
        }
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        int width = mWidth;
        int height = mHeight;

        int destBitmapWidth;
        int destBitmapHeight;
        int scaledBitmapWidth;
        int scaledBitmapHeight;
        float zoomX = 1f;
        float zoomY = 1f;
        // Preview dimensions of 0 fall back to the page rect. With no item, both zooms stay 1 and
        // the page is drawn at the requested size.
        if (mData.mPage.mItem != null) {
            int bitmapWidth = mData.mPage.mItem.getPreviewWidth() != 0 ?
                    mData.mPage.mItem.getPreviewWidth() : mData.mPage.mRect.width;
            int bitmapHeight = mData.mPage.mItem.getPreviewHeight() != 0 ?
                    mData.mPage.mItem.getPreviewHeight() : mData.mPage.mRect.height;

            zoomX = width * 1f / bitmapWidth;
            zoomY = height * 1f / bitmapHeight;

            destBitmapWidth = bitmapWidth;
            destBitmapHeight = bitmapHeight;
        } else {
            destBitmapWidth = width;
            destBitmapHeight = height;
        }
        // The scaled bitmap is one pixel larger than the cropped result
        scaledBitmapWidth = width + 1;
        // For a positive value a, (int)(a + 1) is one more than (int)a, so the crop below always
        // fits inside the scaled bitmap and drops only its last row and column.
        scaledBitmapHeight = height + 1;

        // Uses the larger of the two zooms so the scaled page covers the whole request: a 600x800
        // preview asked for at 300x500 gives zoom 0.625, a 376x501 scaled bitmap and a 375x500
        // crop.
        if (mData.mIsScaledProportinally) {
            float zoom = Math.max(zoomX, zoomY);

            //calc scaledBitmap
            scaledBitmapWidth = (int) (destBitmapWidth * zoom + 1);
            scaledBitmapHeight = (int) (destBitmapHeight * zoom + 1);

            width = (int) (destBitmapWidth * zoom);
            height = (int) (destBitmapHeight * zoom);
            zoomX = zoom;
        }
        // Applies zoomX to the height and caps the result at the requested height: the same
        // 600x800 preview at 300x500 gives a 301x401 scaled bitmap and a 300x400 crop. When both
        // flags are set, zoomX already equals the proportional zoom here.
        if (mData.mIsScaledByWidthOnly) {
            //calc scaledBitmap
            scaledBitmapHeight = (int) (destBitmapHeight * zoomX + 1);
            height = Math.min((int) (destBitmapHeight * zoomX), mHeight);
        }

        boolean rendered = false;
        Bitmap bitmap;

        PdfDocument document = mData.mPdfDocumentController.getDocument(mData.mPage.mNumber);
        bitmap = Bitmap.createBitmap(destBitmapWidth, destBitmapHeight, Bitmap.Config.RGB_565);
        if (document != null) {
            rendered = document.renderPageToBitmap(bitmap, mData.mPage.mNumber, 1f, 1f);
        }

        if (rendered) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledBitmapWidth, scaledBitmapHeight, true);
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height);
            callback.onDataReady(convertToByteStream(bitmap));
        } else {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
        }
    }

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

/*
 * Produces a page thumbnail for a library item on an ImageLoaderTask. A cached thumbnail file is
 * decoded when present; otherwise the page is rendered through PageBitmapLoader from the PDF
 * document or from the item's pages zip. run() passes the result to the view holder even when it
 * is null.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class LoadPageThumbnailTask extends ImageLoaderTask {
    private final Integer mPage;
    private final MyLibraryItem mItem;
    private final int mThumbnailWidth;
    private final PdfDocument mPdfDocument;

    public LoadPageThumbnailTask(PdfDocument pdfDocument, ImageView imageView, MyLibraryItem item, int page, int thumbnailWidth) {
        super("LoadPageThumbnailTask");
        mViewHolder.set(imageView, page, true);

        mPage = page;
        mItem = item;
        mThumbnailWidth = thumbnailWidth;
        mPdfDocument = pdfDocument;
    }

    private File getCacheFile() {
        // With a PDF document only the first cache variant is used. Otherwise the other variant is
        // used when the first file is missing.
        File file = mItem.getCacheThumbnailToc(true, mPage, 0, 0);
        if (mPdfDocument != null) {
            return file;
        }
        if (!file.exists()) {
            file = mItem.getCacheThumbnailToc(false, mPage, 0, 0);
        }

        return file;
    }

    @Override
    public void run() {
        Bitmap image = getThumbnailBitmap();
        mViewHolder.setBitmap(image);
    }

    private Bitmap getThumbnailBitmap() {
        IssueLayout layout = mItem.getLayout();
        // A layout missing from memory is loaded from the item.
        if (layout == null && mItem != null) {
            layout = IssueLayout.load(mItem);
        }

        if (layout == null) {
            return null;
        }

        File temp = getCacheFile();

        // A cached file is decoded as it is, without scaling to mThumbnailWidth.
        if (temp.exists()) {
            return BitmapFactory.decodeFile(temp.getAbsolutePath());
        }

        if (layout.getPage(mPage) == null) {
            return null;
        }

        LayoutRect rect = layout.getPage(mPage).getRect();
        // Integer math keeps the page's aspect ratio: width 200 on a 1000x1500 page gives height
        // 300, with any fraction truncated.
        int thumbnailHeight = mThumbnailWidth * rect.height / rect.width;

        PageBitmapLoader.ThumbnailParams params = new PageBitmapLoader.ThumbnailParams();
        params.load = true;
        params.pdfDocument = mPdfDocument;

        Bitmap bitmap = null;
        ZipFile zip = null;
        try {
            // The zip is opened only when there is no PDF document, and the finally block closes
            // it.
            if (params.pdfDocument == null) {
                zip = new ZipFile(mItem.getPagesFile());
            }
            bitmap = PageBitmapLoader.loadThumbnailBitmap(temp, mItem, mPage, zip, mThumbnailWidth, thumbnailHeight, params);
        } catch (Throwable e) {
            e.printStackTrace();

            bitmap = null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}

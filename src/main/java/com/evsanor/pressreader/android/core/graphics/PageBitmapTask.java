/*
 * Runs LoadPageThumbnailTask's page thumbnail load, then posts a caller-supplied Runnable through
 * HandlerHolder's handler.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.widget.ImageView;

import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import ep.odyssey.PdfDocument;

public class PageBitmapTask extends LoadPageThumbnailTask {

    private final Runnable mPostExecute;

    public PageBitmapTask(PdfDocument pdfDocument, ImageView imageView, MyLibraryItem item, int pageIndex, int width,
            Runnable postExecute) {
        super(pdfDocument, imageView, item, pageIndex, width);
        mPostExecute = postExecute;
    }

    @Override
    public void run() {
        super.run();
        // Posted only after super.run() returns, so the callback follows the finished load.
        HandlerHolder.getHandler().post(mPostExecute);
    }
}

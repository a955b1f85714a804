/*
 * Background task that loads a bitmap for one ImageView from the "radio" disk cache, keyed by the
 * URL's cache key. If the cache has nothing it falls back to a network download, then shows the
 * bitmap and posts a callback to the shared handler.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.HandlerHolder;

import java.io.File;

public class BitmapDownloaderTask extends ImageLoaderTask {

    private final String mUrl;
    private final Runnable mPostExecute;

    public BitmapDownloaderTask(ImageView imageView, String url, Runnable postExecute) {
        super("BitmapDownloaderTask");
        mUrl = url;
        mPostExecute = postExecute;

        // Tags the view with the URL and clears it to a placeholder; run compares this tag to
        // detect that the view was reused.
        mViewHolder.set(imageView, url, true);
    }

    @Override
    public void run() {
        if (!mViewHolder.isValid()) {
            return;
        }

        Bitmap bitmap = null;

        final File file = getCachedFile("radio", ImageLoaderManager.getCachekey(mUrl));
        // Zero-length files are treated as missing.
        if (file.exists() && file.length() > 0) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        if (bitmap == null) {
            // Checks the cache file once more, then downloads and writes the result back to that
            // same file.
            bitmap = loadImageFromServer(null, file, mUrl);
        }

        // The callback runs only when a bitmap exists and the view still carries this URL.
        if (mViewHolder.isValid() && bitmap != null) {
            mViewHolder.setBitmap(bitmap);
            HandlerHolder.getHandler().post(mPostExecute);
        }
    }
}

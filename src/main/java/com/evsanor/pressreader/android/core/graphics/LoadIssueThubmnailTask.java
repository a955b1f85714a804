/*
 * Loads the first-page thumbnail of a newspaper's latest issue into a view. When
 * loadOldCachedImage is set, run() first scans the disk cache for up to ten days back and shows
 * the first hit. Unless that hit was the issue date itself, it then fetches the current thumbnail
 * through getThumbnail, from the disk cache or else from a server. The scan changes the shared
 * newspaper's latestIssueDate, so the date is restored after the loop and again in finally.
 * isValidTask is checked between steps so the work stops early once it reports false.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;

public class LoadIssueThubmnailTask extends ImageLoaderTask {
    private final LoadIssueThumbnailParams mParams;
    /**
     * Set once a bitmap reaches the view holder; finally reads it to decide whether to push a null
     * bitmap.
     */
    private boolean mSetBitmapDone;

    public LoadIssueThubmnailTask(View view, LoadIssueThumbnailParams params) {
        super("LoadIssueThubmnailTask");

        mParams = params;

        // The progress view is looked up by R.id.progress inside the view's parent, which is cast
        // to ViewGroup.
        if (view.getParent() != null) {
            View progress = ((ViewGroup) view.getParent()).findViewById(R.id.progress);
            if (progress != null) {
                mViewHolder.setProgressView(progress);
            }
        }

        mViewHolder.set(view, mParams.getUrlParams(), mParams.nullImage);
    }

    public LoadIssueThubmnailTask(ImageView view, LoadIssueThumbnailParams params, View progress) {
        super("LoadIssueThubmnailTask");

        mParams = params;
        mViewHolder.setProgressView(progress);
        mViewHolder.set(view, mParams.getUrlParams(), mParams.nullImage);
    }

    @Override
    public void run() {
        if (!isValidTask()) {
            return;
        }
        if (mParams.newspaper.latestIssueDate == null) {
            return;
        }
        // Starts true so that the fresh thumbnail is fetched when no cache scan happens or nothing
        // is found. It becomes false only for a cached hit on the issue date itself.
        boolean loadFromOldCached = true;
        Date issueDate = mParams.newspaper.latestIssueDate;
        try {
            // Returning here still runs the finally block.
            if (waitSmallDelay()) {
                return;
            }

            if (mParams.loadOldCachedImage) {
                Calendar calendar = Calendar.getInstance();

                // Two steps up from the cache file lead past its one-character subfolder to the
                // thumbnail cache root.
                File cacheDirectory = getThumbnailCacheFile(mParams).getParentFile().getParentFile();
                // look back up to ten days for an already cached thumbnail
                for (int index = 0; index < 10; index++) {
                    if (!isValidTask()) {
                        break;
                    }

                    // clone() is shallow, so usedParams.newspaper is the same object as
                    // mParams.newspaper and the date change below affects mParams too.
                    LoadIssueThumbnailParams usedParams = (LoadIssueThumbnailParams) mParams.clone();
                    calendar.setTime(issueDate);
                    // Index 3, for example, looks three days before the issue date.
                    calendar.add(Calendar.DAY_OF_MONTH, -index);
                    usedParams.newspaper.latestIssueDate = calendar.getTime();
                    String filename = ImageLoaderManager.getCachekey(usedParams.getUrlParams());
                    // The path mirrors getThumbnailCacheFile: a subfolder named after the first
                    // character of the cache key.
                    Bitmap bitmap = getThumbnailCached(new File(cacheDirectory.getAbsolutePath() + "/" + filename.charAt(0), filename));
                    if (bitmap != null) {
                        // A hit at index 0 marks the image as current and skips the fetch. A hit
                        // at index 2 is shown as old and the fresh fetch still follows.
                        loadFromOldCached = index != 0;
                        setImage(bitmap, loadFromOldCached, usedParams);
                        break;
                    }
                }
                mParams.newspaper.latestIssueDate = issueDate;
            }

            if (isValidTask() && loadFromOldCached) {
                setImage(getThumbnail(), false, mParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Restores the date even when an exception interrupted the scan loop.
            mParams.newspaper.latestIssueDate = issueDate;

            // When no bitmap was delivered and nullImage is false, a null bitmap is passed with
            // the final flag true.
            if (!mSetBitmapDone && !mParams.nullImage && isValidTask()) {
                mViewHolder.setBitmap(null, loadFromOldCached, mParams, true);
            }
        }
    }

    private void setImage(Bitmap bitmap, boolean oldCachedThumb, LoadIssueThumbnailParams usedParams) {
        if (bitmap == null || !isValidTask()) {
            return;
        }

        // prepareImage may transform the bitmap or return null; the base version returns it
        // unchanged.
        bitmap = mParams.prepareImage(bitmap);
        if (bitmap == null || !isValidTask()) {
            return;
        }

        // Only current thumbnails enter the memory cache, keyed by mParams, so an older day's
        // image is never stored under the current key.
        if (mParams.cache != null && !oldCachedThumb) {
            mParams.cache.put(mParams.getUrlParams(), bitmap);
        }
        mViewHolder.setBitmap(bitmap, oldCachedThumb, usedParams);
        mSetBitmapDone = true;
    }

    private Bitmap getThumbnailCached(File filename) {
        Bitmap bitmap = null;
        // Missing or zero-length files count as not cached. Decode errors are swallowed and give
        // null. RGB_565 stores two bytes per pixel.
        if (filename.exists() && filename.length() > 0) {
            FileInputStream fileStream = null;
            try {

                fileStream = new FileInputStream(filename);
                if (!isValidTask()) {
                    return null;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(filename.getAbsolutePath(), opts);
            } catch (Throwable e) {
            } finally {
                FileUtil.closeStream(fileStream);
            }
        }
        return bitmap;
    }

    private File getThumbnailCacheFile(LoadIssueThumbnailParams params) {
        String filename = ImageLoaderManager.getCachekey(params.getUrlParams());
        return getCachedFile("store_thumbnail/" + filename.charAt(0), filename);
    }

    private Bitmap getThumbnail() {
        if (!isValidTask()) {
            return null;
        }

        File filename = getThumbnailCacheFile(mParams);
        Bitmap bitmap = getThumbnailCached(filename);

        if (!isValidTask()) {
            return null;
        }

        if (bitmap == null) {
            // The server fallback needs a service with a thumbnail base URL; a missing or empty
            // URL ends with null.
            Service service = mParams.getThumbnailService();
            String baseThumbnailUrl = service == null ? null :
                    ClientConfigService.getThumbnailUrl(service).blockingGet();
            if (TextUtils.isEmpty(baseThumbnailUrl)) {
                return null;
            }

            if (!isValidTask()) {
                return null;
            }
            // The full URL is the base URL plus the query string, and the cache file is passed
            // along with it.
            bitmap = loadImageFromServer(service, filename, baseThumbnailUrl + mParams.getUrlParams());
        }

        if (bitmap == null || !isValidTask()) {
            return null;
        }

        // When the newspaper has no known preview size, the bitmap's dimensions are recorded and
        // saved asynchronously.
        if (mParams.newspaper.getPreviewHeight() <= 0 || mParams.newspaper.getPreviewWidth() <= 0) {
            mParams.newspaper.setPreviewWidth(bitmap.getWidth());
            mParams.newspaper.setPreviewHeight(bitmap.getHeight());
            ServiceLocator.getInstance().getNewspaperProvider().updatePreviewSizeAsync(mParams.newspaper);
        }

        if (!isValidTask()) {
            return null;
        }

        return bitmap;
    }
}

/*
 * Base for image loading runnables that tie each load to a target view through a weak reference
 * and a tag stored on that view. A task counts as valid only while the view still exists and still
 * carries the task's tag, so reusing the view for another image, or cancelling, makes the old task
 * drop its result. loadImageFromServer reads the cached file or downloads into a temporary file,
 * decodes it and copies it into the cache, checking validity between slow steps. setBitmap posts
 * the view update to the view's thread and checks validity again there.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.ViewBitmapInterface;

import java.io.File;
import java.lang.ref.WeakReference;

abstract public class ImageLoaderTask extends ThreadPool.TagedRunnable {
    /**
     * Subclasses call set on this holder in their constructor, before the task is queued.
     */
    protected final ImageViewHolder mViewHolder = new ImageViewHolder();

    protected ImageLoaderTask(String name) {
        super(name);
    }

    public int getHashCode() {
        // ImageLoaderManager uses this key to match tasks to views; when the view is unset or
        // collected it falls back to the task's own identity hash.
        return mViewHolder.mView != null && mViewHolder.mView.get() != null ? mViewHolder.mView.get().hashCode() : super.hashCode();
    }

    /**
     * ImageView holder for image loader
     */
    protected class ImageViewHolder {
        /**
         * Weak so that a queued task does not keep a discarded view alive.
         */
        public WeakReference<View> mView;
        private Object mTag;
        private WeakReference<View> mProgressView;

        public void set(View view, Object tag, boolean setPlaceHolder) {
            mTag = tag;
            mView = new WeakReference<View>(view);

            // isValid later compares against this tag; a newer set on the same view overwrites it
            // and invalidates this holder.
            ImageLoaderManager.setViewTag(view, tag);

            if (setPlaceHolder){
               // A null bitmap clears whatever image the view showed before.
               setImage(view, null, false, null);
            }

            // Shows the progress view only if setProgressView was called before set.
            if (mProgressView != null && mProgressView.get() != null) {
                mProgressView.get().setVisibility(View.VISIBLE);
            }
        }

        private void setImage(View view, Bitmap bitmap, boolean withAnimation, Object data) {
            // Custom views receive the animation flag and data, plain ImageViews receive only the
            // bitmap, and other views are left untouched.
            if (view instanceof ViewBitmapInterface) {
                ((ViewBitmapInterface) view).setImageBitmap(bitmap, withAnimation, data);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }

        public void setBitmap(Bitmap bitmap) {
            setBitmap(bitmap, false, null);
        }

        public void setBitmap(Bitmap bitmap, boolean withAnimation, Object data) {
            setBitmap(bitmap, withAnimation, data, false);
        }

        public void setBitmap(final Bitmap bitmap, final boolean withAnimation, final Object data,
                              final boolean forceIfNull) {
            // A null bitmap is ignored unless forceIfNull is set, so a failed load leaves the
            // placeholder in place.
            if (bitmap != null || forceIfNull) {
                // Checked here on the worker thread and again inside the posted runnable, because
                // the view can be re-tagged between posting and running.
                if (isValid() && !isCanceled()) {
                    final View view = mView.get();

                    view.post(() -> {
                        if (isValid() && !isCanceled()) {
                            setImage(view, bitmap, withAnimation, data);
                             if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                             if (mProgressView != null && mProgressView.get() != null) {
                                mProgressView.get().setVisibility(View.INVISIBLE);
                            }
                        }

                    });
                }
            }
        }

        public boolean isValid() {
            final View view = mView != null ? mView.get() : null;
            // Uses equals, so two tasks that tag the same view with equal URLs are both valid.
            return view != null && mTag != null && mTag.equals(ImageLoaderManager.getViewTag(view));
        }

        public void setProgressView(View progressView) {
            mProgressView = new WeakReference<View>(progressView);
        }
    }

    protected File getCachedFile(String dir, String key) {
        return new File(DataStorageHelper.getCacheDir(dir), key);
    }

    protected boolean waitSmallDelay() {
        // Sleeps in 5 ms steps for up to 100 ms (20 steps); returns true as soon as the thread is
        // interrupted or the task becomes invalid, and false once the full delay passes.
        for (int i = 0; i < 100; i += 5) {
            try {
                //noinspection BusyWait
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return true;
            }
            if (!isValidTask()) {
                return true;
            }
        }
        return false;
    }

    protected boolean isValidTask() {
        // Combines view validity with the cancel flag inherited from TagedRunnable.
        return mViewHolder.isValid() && !isCanceled();
    }

    /**
     * Load image from the cached file or download it from server
     *
     * @param file image file
     * @param url  image url
     */
    protected Bitmap loadImageFromServer(Service service, File file, String url) {
        Bitmap bitmap = null;
        try {
            if (isValidTask()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, halving
                // bitmap memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                try {
                    // Decode failures, including OutOfMemoryError, are caught as Throwable and
                    // treated as a cache miss.
                    if (file.exists() && file.length() > 0) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                } catch (Throwable ate) {
                    bitmap = null;
                }

                if (isValidTask()) {
                    if (bitmap != null) {
                        return bitmap;
                    }
                    if (NetworkConnectionManager.isNetworkAvailable()) {
                        // Downloads into a sibling file ending in "_tmp", so a partial download is
                        // never decoded from the cache path.
                        final File tmpFile = new File(file.getParent(), file.getName() + "_tmp");

                        if (HttpRequestHelper.downloadContent(service, url, tmpFile)) {
                            // If the view was reused during the download, the result is dropped.
                            if (!isValidTask()) {
                                return null;
                            }
                            try {
                                if (tmpFile.exists() && tmpFile.length() > 0) {
                                    bitmap = BitmapFactory.decodeFile(
                                            tmpFile.getAbsolutePath(), options);

                                    try {
                                        // A failed copy is ignored; the bitmap is still returned,
                                        // but the next load downloads it again.
                                        FileUtil.copyFile(tmpFile, file, false);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            } catch (Throwable ate) {
                                bitmap = null;
                            }
                        }
                        // The temporary file is removed whether the download succeeded or not.
                        tmpFile.delete();
                    }

                    // Also returns null when there is no network, since bitmap is still null then.
                    return isValidTask() ? bitmap : null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached when the task was invalid at the start or after the cache read, or after any
        // Throwable.
        return null;
    }
}

/*
 * Downloads one file by trying a list of URLs in turn until one transfers fully, writing into a
 * sibling .part file that then replaces the target. compareTo orders queued tasks by priority.
 * Cancellation is checked before, between and during attempts, and a canceled task fires no
 * completion callback. Progress is reported after each buffer, and completion once with the
 * overall result.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.widget.Toast;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads one file of an issue: the URLs are tried in turn (mirrors) until one answers; the
 * data goes to a temporary file that replaces the target only when complete.
 */
public class DownloadTask extends ThreadPool.TagedRunnable implements Comparable<DownloadTask> {

    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * The bad-connection message is shown once until resetToast() is called.
     */
    private static final AtomicBoolean sToastShown = new AtomicBoolean();

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long loaded, long total);
    }

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(boolean isSuccessful, File file);
    }

    private final int mPriority;
    /**
     * Volatile because setUrls may swap the list from another thread; run() reads it once when its
     * loop starts, so a swap affects the next run, not the current one.
     */
    private volatile List<String> mUrls;
    private final File mFile;
    private final MyLibraryItem mItem;
    private OnProgressUpdateListener mProgressListener;
    private OnDownloadCompleteListener mCompleteListener;

    public DownloadTask(int priority, List<String> urls, File file, MyLibraryItem item) {
        super(TAG + ":" + (file != null ? file.getName() : ""));
        mPriority = priority;
        // Copied so later changes to the caller's list cannot alter the attempts; null becomes an
        // empty list, which makes run() report failure without sending any request.
        mUrls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
        mFile = file;
        mItem = item;
    }

    public DownloadTask setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mProgressListener = listener;
        return this;
    }

    public DownloadTask setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
        mCompleteListener = listener;
        return this;
    }

    public DownloadTask setUrls(List<String> urls) {
        mUrls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
        return this;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * The download queue (a priority queue) takes the highest priority first: thumbnails and
     * layouts before pages, zooms and PDFs.
     */
    @Override
    public int compareTo(DownloadTask other) {
        // The arguments are reversed: for priorities 5 and 1, compare(1, 5) is negative, so the
        // task with 5 sorts first.
        return Integer.compare(other.mPriority, mPriority);
    }

    public File getFile() {
        return mFile;
    }

    public MyLibraryItem getItem() {
        return mItem;
    }

    @Override
    public void run() {
        if (isCanceled()) {
            return;
        }
        boolean success = false;
        // Only IOException moves on to the next URL; any other exception ends run() without
        // calling the completion listener.
        for (String url : mUrls) {
            if (isCanceled()) {
                return;
            }
            try {
                download(url);
                success = true;
                break;
            } catch (IOException e) {
                Timber.w(TAG, "Downloading " + url + " failed: " + e.getMessage());
            }
        }
        if (isCanceled()) {
            return;
        }
        OnDownloadCompleteListener listener = mCompleteListener;
        if (listener != null) {
            listener.onDownloadComplete(success, mFile);
        }
    }

    private void download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);
        File tmp = new File(mFile.getAbsolutePath() + ".part");
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 counts as a failed mirror, so run() tries the next
                // URL.
                throw new IOException("HTTP " + code);
            }
            // The length is -1 when the server sends none; then progress is not reported and the
            // size check below is skipped.
            long total = conn.getContentLengthLong();
            File parent = mFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long loaded = 0;
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    if (isCanceled()) {
                        // Thrown as IOException so the finally block removes the partial file;
                        // run() then sees the cancel and returns.
                        throw new IOException("Canceled");
                    }
                    os.write(buffer, 0, read);
                    loaded += read;
                    OnProgressUpdateListener listener = mProgressListener;
                    if (listener != null && total > 0) {
                        listener.onProgressUpdate(loaded, total);
                    }
                }
            }
            // For example, a length of 1000 with 800 bytes read throws "Incomplete: 800 of 1000",
            // and the next mirror is tried.
            if (total > 0 && loaded != total) {
                throw new IOException("Incomplete: " + loaded + " of " + total);
            }
            // The old target is removed first because renameTo may fail on some file systems when
            // the destination exists.
            if (mFile.exists() && !mFile.delete()) {
                throw new IOException("Can't replace " + mFile);
            }
            if (!tmp.renameTo(mFile)) {
                throw new IOException("Can't rename " + tmp);
            }
        } finally {
            // After a successful rename the .part file is gone, so this delete only removes what a
            // failed attempt left behind.
            tmp.delete();
            conn.disconnect();
        }
    }

    /**
     * Tells the reader (once) that downloads fail for want of a connection.
     */
    public static void notifyBadConnection() {
        // compareAndSet lets only the first of several concurrent callers post the toast; the
        // others find the flag already true and do nothing.
        if (sToastShown.compareAndSet(false, true)) {
            // Posted through the shared handler because a Toast needs a thread with a Looper,
            // while this method may be called from any thread.
            HandlerHolder.getHandler().post(() -> Toast.makeText(ServiceLocator.getInstance().getContext(),
                    R.string.error_problem_internet_connection, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Clears the flag so the next notifyBadConnection() shows the message again.
     */
    public static void resetToast() {
        sToastShown.set(false);
    }
}

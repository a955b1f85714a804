/*
 * Thread pool for image loading tasks that tracks the latest task submitted for each target view,
 * keyed by the view's hash code. Before queuing a task, its executor asks the pool to remove any
 * task still recorded for the same view, and it drops the key once a task finishes. Static helpers
 * store and read the loader's tag on a view under a fixed resource id, and getCachekey turns a URL
 * into a compact MD5-based file name.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.view.View;
import android.widget.ImageView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ThreadPool;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoaderManager extends ThreadPool {

    /**
     * Latest submitted task per view hash code; each entry is removed in afterExecute.
     */
    private final ConcurrentMap<Integer, ImageLoaderTask> mTasks = new ConcurrentHashMap<>();
    private static ImageLoaderManager sInstance;
    /**
     * Resource id used only as the key for the loader's view tag.
     */
    private static int TAG_KEY = R.id.add_opinion_view;

    public ImageLoaderManager(String name) {
        super("ImageLoaderManager-" + name);

        // Fixed pool of CPU_COUNT * 2 threads with a one-second keep-alive.
        mExecutor = new ThreadPoolExecutor(CPU_COUNT * 2, CPU_COUNT * 2, 1L,
                TimeUnit.SECONDS, getDefaultQueue(), new ThreadPool.DefaultThreadFactory(TAG)) {

            @Override
            public void execute(Runnable command) {
                // The cast means only ImageLoaderTask instances may be submitted; any other
                // Runnable fails with ClassCastException.
                final ImageLoaderTask task = (ImageLoaderTask) command;

                // drop a pending task that targets the same view
                ImageLoaderManager.this.remove(mTasks.get(task.getHashCode()));

                mTasks.put(task.getHashCode(), task);

                super.execute(task);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                final ImageLoaderTask task = (ImageLoaderTask) r;

                mTasks.remove(task.getHashCode());

                super.afterExecute(r, t);
            }
        };
    }

    public static Object getViewTag(View view) {
        return view != null ? view.getTag(TAG_KEY) : null;
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) {
            view.setTag(TAG_KEY, tag);
        }
    }

    public static ImageLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoaderManager("Default");
                }
            }
        }
        return sInstance;
    }

    public static String getCachekey(String key) {
        // The scheme and host of any http URL are replaced by a single slash, so the same path
        // maps to one key whatever the host; https URLs keep their host.
        final String encodeKey = key.replaceAll("http://[^/]+/", "/");

        MessageDigest md = null;
        try {
            md = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(encodeKey.getBytes());

        // The digest is read as a signed BigInteger, made non-negative and printed in base 36,
        // which gives a short name of letters and digits.
        return new BigInteger(md.digest()).abs().toString(Character.MAX_RADIX);
    }

    @Override
    public void shutdown() {
        super.shutdown();

        // Runs after the pool shuts down, so the per-view map starts empty if the manager is
        // reused.
        mTasks.clear();
    }

    public void cancelLoadImage(ImageView iv) {
        if (iv != null) {
            // Clearing the loader tag makes a task still running for this view fail isValid, so it
            // never sets its bitmap.
            iv.setTag(null);
            iv.setTag(TAG_KEY, null);
        }
    }

    public enum Scale {
        None,
        Width,
        Height
    }
}

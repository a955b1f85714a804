/*
 * Renders PDF pages into caller-supplied bitmaps off the UI thread. render hops onto a named
 * background WorkerThread, has the RenderBackend draw the page into the bitmap, and posts
 * onSuccess or onFailure to the main looper. Callbacks therefore always run on the UI thread.
 * Subclasses reuse the protected executor, handler and static instance.
 */
package com.evdarix.lib.pdfreader.device.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.device.utils.WorkerThread;
import com.evdarix.lib.pdfreader.device.render.backend.NativeRenderBackend;
import com.evdarix.lib.pdfreader.device.render.backend.RenderBackend;

import java.io.File;

public class PdfRenderer {
    protected final WorkerThread executor;
    protected final RenderBackend backend;
    protected final Context context;
    protected final Handler mainHandler;
    /**
     * A single slot shared with subclasses such as EncryptedPdfRenderer.
     */
    protected static PdfRenderer instance;

    protected PdfRenderer(Context context) {
        // The name keys a shared registry, so other code asking for this name gets the same thread
        // and queue.
        executor = WorkerThread.getInstance("pdf_reader_background", false);
        this.context = context;
        backend = new NativeRenderBackend(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public WorkerThread getExecutor() {
        return executor;
    }

    public void render(final File file, final int pageIndex, final int width, final int height, final int pageWidth, final int pageHeight, final Bitmap bitmap, final RenderCallback callback) {
        if (!executor.isCurrentThread()) {
            executor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    render(file, pageIndex, width, height, pageWidth, pageHeight, bitmap, callback);
                }
            });
            return;
        }
        try {
            backend.render(file, pageIndex, width, height, pageWidth, pageHeight, bitmap);
        } catch (final Throwable e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(bitmap);
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(bitmap);
            }
        });
    }

    /**
     * Both methods receive the bitmap that was passed to render, and both run on the main thread.
     */
    public interface RenderCallback {
        void onFailure(Bitmap bitmap);
        void onSuccess(Bitmap bitmap);
    }

}

package com.evdarix.lib.pdfreader.device.render.backend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Renders with the platform's PDF renderer (android.graphics.pdf.PdfRenderer), which stands in for
 * the SDK's native PDF engine. The last opened file stays open, since tiles of one page come in
 * runs.
 */
public class NativeRenderBackend implements RenderBackend {

    private final Context context;
    private File openFile;
    private ParcelFileDescriptor descriptor;
    private android.graphics.pdf.PdfRenderer renderer;
    private Bitmap scratch;

    public NativeRenderBackend(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void render(File file, int pageIndex, int fullWidth, int fullHeight, int left, int top, Bitmap bitmap) throws Exception {
        android.graphics.pdf.PdfRenderer pdf = open(file);
        if (pageIndex < 0 || pageIndex >= pdf.getPageCount()) {
            throw new IndexOutOfBoundsException("Page " + pageIndex + " of " + pdf.getPageCount() + " in " + file.getName());
        }
        // The platform renderer only draws into ARGB_8888 bitmaps, so other configs go through a
        // scratch bitmap of the same size.
        Bitmap target = bitmap;
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            if (scratch == null || scratch.getWidth() != bitmap.getWidth() || scratch.getHeight() != bitmap.getHeight()) {
                if (scratch != null) scratch.recycle();
                scratch = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            target = scratch;
        }
        // PDF pages have no background of their own.
        target.eraseColor(Color.WHITE);
        try (android.graphics.pdf.PdfRenderer.Page page = pdf.openPage(pageIndex)) {
            Matrix matrix = new Matrix();
            matrix.setScale(fullWidth / (float) page.getWidth(), fullHeight / (float) page.getHeight());
            matrix.postTranslate(-left, -top);
            page.render(target, null, matrix, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        if (target != bitmap) {
            new Canvas(bitmap).drawBitmap(target, 0, 0, null);
        }
    }

    private android.graphics.pdf.PdfRenderer open(File file) throws IOException {
        if (renderer != null && file.equals(openFile)) return renderer;
        close();
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new android.graphics.pdf.PdfRenderer(descriptor);
        openFile = file;
        return renderer;
    }

    private void close() throws IOException {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            descriptor.close();
            descriptor = null;
        }
        openFile = null;
    }
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves: called
// members only. Shows one page at a time, rendered with the platform's PDF renderer; a swipe moves
// to the next or previous page. Link areas are not read, so the link handler is kept unused.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.link.LinkHandler;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage;
    private boolean bestQuality;
    private boolean swipeHorizontal = true;
    private boolean swipeEnabled = true;
    private LinkHandler linkHandler;
    private final GestureDetector detector;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled) return false;
                float v = swipeHorizontal ? velocityX : velocityY;
                jumpTo(currentPage + (v < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void useBestQuality(boolean bestQuality) {
        this.bestQuality = bestQuality;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void resetZoom() {
        showPage(currentPage);
    }

    public void jumpTo(int page) {
        if (renderer == null) return;
        showPage(Math.max(0, Math.min(renderer.getPageCount() - 1, page)));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) showPage(currentPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void open(File file, int defaultPage) {
        close();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            showPage(Math.max(0, Math.min(renderer.getPageCount() - 1, defaultPage)));
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "Cannot open " + file, e);
            close();
        }
    }

    private void showPage(int index) {
        if (renderer == null || renderer.getPageCount() == 0) return;
        currentPage = index;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // With best quality off, this stub halves the render width; the library keeps the size and
        // renders in RGB_565 instead of ARGB_8888.
        if (!bestQuality) width = width / 2;
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            int height = Math.max(1, Math.round(width * page.getHeight() / (float) page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            setImageBitmap(bitmap);
        }
    }

    private void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException e) {
            Log.e("PDFView", "close", e);
        }
        renderer = null;
        descriptor = null;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        /**
         * This stub ignores the page snapping, auto spacing and page fling settings, while the
         * library applies them when moving between pages.
         */
        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        /**
         * The handler is stored but never called here, unlike the library, which passes taps on
         * page links to it.
         */
        public Configurator linkHandler(LinkHandler handler) {
            linkHandler = handler;
            return this;
        }

        /**
         * Opens and renders synchronously on the calling thread, while the library decodes the
         * document in the background.
         */
        public void load() {
            open(file, defaultPage);
        }
    }
}

package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.evsanor.pressreader.android.core.layout.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Splits a zoomed page into square cells so that only the part on screen is drawn sharp. The page
 * image at its first zoom scale ("p<N>" in the zooms file, with its foreground layer drawn
 * over the background) is loaded once in the background, then cut into cells as they become
 * visible. Cell rectangles are in page units; their bitmaps are at the zoom scale.
 */
public class PageCellsManager {

    /** Cell side in pixels of the zoomed image. */
    private static final int CELL_SIZE = 256;

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded();
    }

    public static class PageCell {
        private final RectF mRect;
        private final int mRow;
        private final int mColumn;
        private Bitmap mBitmap;

        PageCell(RectF rect, int row, int column) {
            mRect = rect;
            mRow = row;
            mColumn = column;
        }

        public RectF getRect() {
            return mRect;
        }

        /** Null until the zoomed page image has been loaded. */
        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    private final Page mPage;
    private final float mZoomScale;
    private final List<PageCell> mCells = new ArrayList<>();
    private OnBitmapLoadedListener mListener;
    private volatile Bitmap mZoomedPage;
    private Disposable mLoader;
    private boolean mRecycled;

    public PageCellsManager(Page page) {
        mPage = page;
        int[] zoomScales = page.getZoomScales();
        mZoomScale = zoomScales != null && zoomScales.length > 0 ? zoomScales[0] / 100f : 1f;
        float cellSide = CELL_SIZE / mZoomScale;
        int width = page.getRect().width;
        int height = page.getRect().height;
        for (int row = 0; row * cellSide < height; row++) {
            for (int column = 0; column * cellSide < width; column++) {
                mCells.add(new PageCell(new RectF(column * cellSide, row * cellSide,
                        Math.min((column + 1) * cellSide, width), Math.min((row + 1) * cellSide, height)), row, column));
            }
        }
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
        mListener = listener;
    }

    /**
     * The cells that meet the visible rectangle, given in page units times scale. Cells without a
     * bitmap yet are returned too, and the page image starts loading on the first call.
     */
    public synchronized List<PageCell> getVisiblePageCells(RectF visibleRect, float scale) {
        List<PageCell> visible = new ArrayList<>();
        if (mRecycled || scale <= 0) {
            return visible;
        }
        RectF pageRect = new RectF(visibleRect.left / scale, visibleRect.top / scale,
                visibleRect.right / scale, visibleRect.bottom / scale);
        Bitmap zoomed = mZoomedPage;
        for (PageCell cell : mCells) {
            if (RectF.intersects(cell.mRect, pageRect)) {
                if (cell.mBitmap == null && zoomed != null) {
                    cell.mBitmap = cutCell(zoomed, cell);
                }
                visible.add(cell);
            }
        }
        if (zoomed == null) {
            loadZoomedPage();
        }
        return visible;
    }

    private Bitmap cutCell(Bitmap zoomed, PageCell cell) {
        int x = cell.mColumn * CELL_SIZE;
        int y = cell.mRow * CELL_SIZE;
        if (x >= zoomed.getWidth() || y >= zoomed.getHeight()) {
            return null;
        }
        try {
            return Bitmap.createBitmap(zoomed, x, y, Math.min(CELL_SIZE, zoomed.getWidth() - x),
                    Math.min(CELL_SIZE, zoomed.getHeight() - y));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void loadZoomedPage() {
        if (mLoader != null) {
            return;
        }
        mLoader = Single.fromCallable(() -> {
                    File zooms = mPage.getLayout().getMyLibraryItem().getZoomsFile();
                    Bitmap[] layers = PageBitmapLoader.loadPurgeableBitmap(zooms, mPage.getNumber());
                    if (layers == null || layers[0] == null) {
                        throw new IllegalStateException("No zoomed image for page " + mPage.getNumber());
                    }
                    Bitmap page = layers[0];
                    if (layers[1] != null) {
                        if (!page.isMutable()) {
                            page = page.copy(Bitmap.Config.RGB_565, true);
                        }
                        new Canvas(page).drawBitmap(layers[1], 0, 0, null);
                        layers[1].recycle();
                    }
                    return page;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(bitmap -> {
                    synchronized (PageCellsManager.this) {
                        if (mRecycled) {
                            bitmap.recycle();
                            return;
                        }
                        mZoomedPage = bitmap;
                    }
                    if (mListener != null) {
                        mListener.onBitmapLoaded();
                    }
                }, throwable -> {
                });
    }

    /** Frees the bitmaps and stops any load; the manager returns no cells afterwards. */
    public synchronized void recycle() {
        mRecycled = true;
        if (mLoader != null) {
            mLoader.dispose();
            mLoader = null;
        }
        for (PageCell cell : mCells) {
            if (cell.mBitmap != null) {
                cell.mBitmap.recycle();
                cell.mBitmap = null;
            }
        }
        if (mZoomedPage != null) {
            mZoomedPage.recycle();
            mZoomedPage = null;
        }
    }
}

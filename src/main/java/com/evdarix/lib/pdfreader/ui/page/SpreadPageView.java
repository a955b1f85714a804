/*
 * Shows one page, or two pages side by side, as a single zoomable image. On the first measure with
 * a positive size, the view records that size and starts loading: it sets the zoom limits, builds
 * link overlay items and shows a placeholder sized to the spread. It then asks Glide for each page
 * bitmap. When the bitmaps arrive, the Glide callbacks swap in the real drawable and add the tiled
 * zoom, background and overlay renderers. The callbacks and their delayed retries share the
 * released flag, the retry counter and the stored bitmaps, so release() must run before teardown
 * to silence late callbacks. findPageAt reverses the fit-center layout to turn a touch point into
 * a page and a fraction of that page.
 */
package com.evdarix.lib.pdfreader.ui.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.article.ArticleLink;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.util.drawable.DualBitmapDrawable;
import com.evdarix.lib.pdfreader.util.drawable.PlaceholderDrawable;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.device.utils.Releasable;
import com.evdarix.lib.pdfreader.ui.overlay.BackgroundRenderer;
import com.evdarix.lib.pdfreader.ui.overlay.PageOverlayRenderer;
import com.evdarix.lib.pdfreader.ui.overlay.PageOverlayRenderer.OverlayItem;
import com.evdarix.lib.pdfreader.ui.tiles.zoom.render.PdfTiledZoomRenderer;
import com.evdarix.lib.pdfreader.ui.tiles.zoom.render.TileRenderer;
import com.evdarix.lib.pdfreader.ui.zoom.view.PageView;

import java.util.ArrayList;
import java.util.List;

public class SpreadPageView extends PageView implements Releasable {
    private static final String TAG = "a";
    private final Page2 firstPage;

    public Page2 getFirstPage() {
        return this.firstPage;
    }

    private final Page2 secondPage;

    public Page2 getSecondPage() {
        return this.secondPage;
    }
    private final PdfReader reader;
    /**
     * -1 means the view has not been measured yet. onMeasure sets both dimensions once, and
     * findPageAt uses them to rebuild the fit-center layout.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Set only by release() and never cleared. Every Glide callback and retry runnable checks it
     * first, so nothing is drawn or reloaded after release.
     */
    private boolean released = false;
    private SimpleTarget<Bitmap> firstTarget;
    private SimpleTarget<Bitmap> secondTarget;
    /**
     * In two-page mode, each bitmap is held here until the other one arrives, because the combined
     * drawable needs both.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    /**
     * One budget shared by both pages' failure handlers, so the view gets three retries in total
     * rather than three per page. Both handlers retry while the value is 3, 2 or 1.
     */
    private int retriesLeft = 3;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the reader that is currently active draws anything beyond the base image.
        if (PdfReader.getCurrentReader() != this.reader) {
            return;
        }

        // The reader view's overlay is painted on top of the page only for the spread that holds
        // the current page.
        if (this.isCurrentPage() && this.reader.getReaderView() != null) {
            this.reader.getReaderView().drawOverlay(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PdfReader.getCurrentReader() != this.reader) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The size is recorded and loading starts only the first time both dimensions are
        // positive. Because viewWidth and viewHeight are no longer -1 afterwards, later measure
        // passes never reload. A view belonging to an inactive reader never records a size.
        if ((viewWidth == -1 || viewHeight == -1) && width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
            loadPages();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds a single-page spread with no second page.
     */
    public SpreadPageView(final Context context, PdfReader reader, Page2 firstPage) {
        this(context, reader, firstPage, null);
    }

    public SpreadPageView(final Context context, PdfReader reader, Page2 firstPage, Page2 secondPage) {
        super(context);
        this.reader = reader;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
    }

    private List<OverlayItem> secondItems;
    private List<OverlayItem> firstItems;

    /**
     * Turns each page's article links into overlay items, using the link's hashCode as the item
     * id. A list stays null when its page is absent, and later steps check firstItems to decide
     * whether to add the overlay renderer at all.
     */
    private void buildItems() {
        if (secondPage != null) {
            secondItems = new ArrayList<>();
            for (ArticleLink link : secondPage.getContent().getLinks()) {
                OverlayItem item = new OverlayItem(getContext().getResources(),
                        link.hashCode(),
                        link.getX(),
                        link.getY(),
                        link.getWidth(),
                        link.getHeight(),
                        link.getTarget());
                secondItems.add(item);
            }
        }
        if (firstPage != null) {
            firstItems = new ArrayList<>();
            for (ArticleLink link : firstPage.getContent().getLinks()) {
                OverlayItem item = new OverlayItem(getContext().getResources(),
                        link.hashCode(),
                        link.getX(),
                        link.getY(),
                        link.getWidth(),
                        link.getHeight(),
                        link.getTarget());
                firstItems.add(item);
            }
        }
    }

    private void loadPages() {
        // The zoom limits and the black background are applied even when there are no pages to
        // load.
        setMinimumScale(1);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setBackgroundColor(0xFF000000);

        buildItems();

        // The maximum scale is pow2Ceil(5) or pow2Ceil(4), depending on DisplayHelper. The medium
        // scale is half of one less than that, so a maximum of 8 would give a medium of 3.5. The
        // same level, 5 or 4, is later passed to PdfTiledZoomRenderer.
        if (DisplayHelper.isNotRestricted(getContext())) {
            setMaximumScale(TileRenderer.pow2Ceil(5));
            setMediumScale((TileRenderer.pow2Ceil(5) - 1) * .5f);
        } else {
            setMaximumScale(TileRenderer.pow2Ceil(4));
            setMediumScale((TileRenderer.pow2Ceil(4) - 1) * .5f);
        }

        if (firstPage == null && secondPage == null) {
            return;
        }

        // The placeholder gives the zoom layout the spread's final aspect ratio before any bitmap
        // exists.
        if (firstPage != null && secondPage != null) {
            int combinedWidth;
            float p1Width = firstPage.getWidth();
            float p1Height = firstPage.getHeight();
            float p2Width = secondPage.getWidth();
            float p2Height = secondPage.getHeight();

            // Scale the lower page so both pages share the same height
            if (p1Height < p2Height) {
                float ratio = p2Height / p1Height;
                p1Width *= ratio;
                p1Height *= ratio;
            } else if (p1Height > p2Height) {
                float ratio = p1Height / p2Height;
                p2Width *= ratio;
            }
            combinedWidth = Math.round(p1Width + p2Width);
            setImageDrawable(new PlaceholderDrawable(-1, combinedWidth, Math.round(p1Height)));
        } else {
            if (firstPage == null) {
                setImageDrawable(new PlaceholderDrawable(-1, Math.round(secondPage.getWidth()), Math.round(secondPage.getHeight())));
            } else {
                setImageDrawable(new PlaceholderDrawable(-1, Math.round(firstPage.getWidth()), Math.round(firstPage.getHeight())));
            }
        }

        if (firstPage != null) {
            // With two pages, this callback only stores the bitmap, and the combined view is shown
            // only if the second bitmap is already there. With one page, it installs the bitmap
            // and the renderers directly.
            firstTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            Transition<? super Bitmap> transition) {
                    if (released) {
                        return;
                    }
                    if (secondPage != null) {
                        firstBitmap = resource;
                        if (secondBitmap != null) {
                            showCombinedBitmap();
                        }
                    } else {
                        setImageDrawable(new BitmapDrawable(getResources(), resource));
                        addRenderer(new PdfTiledZoomRenderer(1, DisplayHelper.isNotRestricted(getContext()) ? 5 : 4,
                                isCurrentPage()));

                        addRenderer(new BackgroundRenderer(0xFF000000));
                        if (firstItems != null) {
                            // The overlay receives both item lists. secondItems is null here
                            // because this branch runs only when there is no second page.
                            addRenderer(new PageOverlayRenderer(firstItems, secondItems));
                        }
                        invalidate();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (released) {
                        return;
                    }
                    Log.e(TAG, "Failed to load bitmap at page " + firstPage.getImageFile().getPath());
                    // The post-decrement tests the old value, so a count of 3 allows a retry and
                    // leaves 2. Before the delayed retry, the reader is asked to free memory.
                    if (retriesLeft-- > 0) {
                        Log.i(TAG, "Try again...");
                        reader.freeMemoryIfPossible();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // By the time the second elapses the view may have been released,
                                // so that is checked again. Exceptions from the reload are
                                // swallowed so that a failed retry cannot crash the main thread.
                                if (!released && firstTarget != null) {
                                    try {
                                        Glide.with(getContext()).asBitmap().load(firstPage.getImageFile()).into(firstTarget);
                                    } catch (Exception e) {
                                        // Ignore
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            };
            Glide.with(getContext()).asBitmap().load(firstPage.getImageFile()).into(firstTarget);
        }

        if (secondPage != null) {
            secondTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            Transition<? super Bitmap> transition) {
                    if (released) {
                        return;
                    }
                    // The bitmap is stored before checking the first page, so whichever callback
                    // finishes second finds both bitmaps set.
                    secondBitmap = resource;
                    if (firstPage == null) {
                        setImageDrawable(new BitmapDrawable(getResources(), resource));
                    }
                    // With no first page, showCombinedBitmap keeps the single drawable set just
                    // above, because firstBitmap is null. It still adds the zoom and background
                    // renderers, but no overlay, because firstItems is null.
                    if (firstBitmap != null || firstPage == null) {
                        showCombinedBitmap();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (released) {
                        return;
                    }
                    Log.e(TAG, "Failed to load bitmap at page " + secondPage.getImageFile().getPath());
                    // Draws on the same counter as the first page's handler. Each retry from
                    // either page uses up one of the three.
                    if (retriesLeft > 0) {
                        Log.i(TAG, "Try again...");
                        retriesLeft--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!released && secondTarget != null) {
                                    try {
                                        Glide.with(getContext())
                                                .asBitmap()
                                                .load(secondPage.getImageFile())
                                                .into(secondTarget);
                                    } catch (Exception e) {
                                        // Ignore
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            };
            Glide.with(getContext()).asBitmap().load(secondPage.getImageFile()).into(secondTarget);
        }
    }

    /**
     * Called from whichever page callback completes the spread. The drawable is replaced only when
     * both bitmaps exist. The tiled zoom and background renderers are always added, and the
     * overlay only when the first page has link items. Tile visibility starts from isCurrentPage()
     * at this moment, and updateRenderers changes it later.
     */
    private void showCombinedBitmap() {
        if (firstBitmap != null && secondBitmap != null) {
            setImageDrawable(new DualBitmapDrawable(firstBitmap, secondBitmap));
        }
        addRenderer(new PdfTiledZoomRenderer(1, DisplayHelper.isNotRestricted(getContext()) ? 5 : 4,
                isCurrentPage()));

        addRenderer(new BackgroundRenderer(0xFF000000));
        if (firstItems != null) {
            addRenderer(new PageOverlayRenderer(firstItems, secondItems));
        }
        invalidate();
    }

    /**
     * True when either page's index equals the reader view's current index. Example: pages 4 and 5
     * with current index 5 give a first-page mismatch, then a second-page match, so the result is
     * true. A missing reader view or any throwable gives false.
     */
    public boolean isCurrentPage() {
        try {
            if (reader.getReaderView() == null) {
                return false;
            }
            int currentIndex = reader.getReaderView().getCurrentPageIndex();
            if (firstPage == null || firstPage.getIndex() != currentIndex) {
                if (secondPage == null) {
                    return false;
                }
                if (secondPage.getIndex() != currentIndex) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasSecondPage() {
        return secondPage != null;
    }

    /**
     * Recomputes whether this spread is current and shows or hides only the tiled zoom renderers
     * to match. Other renderers are left as they are.
     */
    public void updateRenderers(final int selectedPageIndex) {
        final boolean isCurrent = isCurrentPage();
        ArrayList<DrawListener> listeners = new ArrayList<>(getRenderers());
        for (final DrawListener listener : listeners) {
            if (listener instanceof PdfTiledZoomRenderer) {
                ((PdfTiledZoomRenderer) listener).setVisible(isCurrent);
            }
        }
    }

    /**
     * A second call does nothing. The flag is set before the renderers are torn down so that
     * pending Glide callbacks and retries stop adding new ones.
     */
    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        // A copy is iterated because removeRenderer is called inside the loop. Releasable
        // renderers free their resources before they are removed.
        for (final DrawListener renderer : new ArrayList<>(getRenderers())) {
            if (renderer instanceof Releasable) {
                ((Releasable) renderer).release();
            }
            removeRenderer(renderer);
        }
    }

    /**
     * Maps a touch position to the page under it and the relative position inside that page,
     * or returns null when the position lies outside the pages.
     */
    public HitResult findPageAt(float x, float y) {
        // Undoes the draw matrix's translation and scale to get unzoomed view coordinates. The X
        // scale is used for both axes. Example: scale 2, translation -100 and x = 300 give (300 +
        // 100) / 2 = 200.
        Matrix matrix = getAttacher().getDrawMatrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float imageScale = matrixValues[Matrix.MSCALE_X];
        float imageTranslateX = matrixValues[Matrix.MTRANS_X];
        float imageTranslateY = matrixValues[Matrix.MTRANS_Y];
        float imageRateXCoordinate = ((x - imageTranslateX) / imageScale);
        float imageRateYCoordinate = (y - imageTranslateY) / imageScale;
        HitResult result = new HitResult();
        // This is the single-page case, true whenever either page is missing.
        if (!hasSecondPage() || firstPage == null || secondPage == null) {
            // The default of 1 keeps the divisions finite when neither page exists. In that case
            // the returned page is null.
            float w = 1;
            float h = 1;
            if (firstPage != null) {
                w = firstPage.getWidth();
                h = firstPage.getHeight();
            } else if (secondPage != null) {
                w = secondPage.getWidth();
                h = secondPage.getHeight();
            }
            // Rebuilds the fit-center placement inside the measured view. Example: a 1000x800 view
            // and a 600x800 page give scale 1 and offsets 200 and 0, so x = 500 maps to (500 -
            // 200) / 600 = 0.5.
            final float scale = Math.min(viewWidth / w, viewHeight / h);
            final float s_w = w * scale;
            final float s_h = h * scale;
            final float offX = (viewWidth - s_w) / 2;
            final float offY = (viewHeight - s_h) / 2;

            if (imageRateXCoordinate < offX || imageRateXCoordinate > s_w + offX
                    || (imageRateYCoordinate < offY) || (imageRateYCoordinate > s_h + offY)) {
                return null;
            }
            result.page = firstPage != null ? firstPage : secondPage;
            result.point.x = (imageRateXCoordinate - offX) / s_w;
            result.point.y = (imageRateYCoordinate - offY) / s_h;
        } else {

            float p1Width = firstPage.getWidth();
            float p1Height = firstPage.getHeight();
            float p2Width = secondPage.getWidth();
            float p2Height = secondPage.getHeight();

            // Scale the lower page so both pages share the same height
            if (p1Height < p2Height) {
                float ratio = p2Height / p1Height;
                p1Width *= ratio;
                p1Height *= ratio;
            } else if (p1Height > p2Height) {
                float ratio = p1Height / p2Height;
                p2Width *= ratio;
                p2Height *= ratio;
            }

            // Example: a 1000x600 view and equalized pages of 750x1000 and 500x1000 give scale
            // min(0.8, 0.6) = 0.6. That makes s_w1 450, s_w2 300, offX 125 and offY 0.
            final float scale = Math.min(viewWidth / (p1Width + p2Width), viewHeight / p1Height);
            final float s_h1 = p1Height * scale;
            final float s_w1 = p1Width * scale;
            final float s_h2 = p2Height * scale;
            final float s_w2 = p2Width * scale;
            final float offX = (viewWidth - (s_w1 + s_w2)) / 2;
            final float offY = (viewHeight - s_h1) / 2;

            if (imageRateXCoordinate < offX || imageRateXCoordinate > s_w1 + s_w2 + offX
                    || (imageRateYCoordinate < offY) || (imageRateYCoordinate > s_h1 + offY)) {
                return null;
            }
            // A point exactly on the seam belongs to the second page. Continuing the example, x =
            // 600 passes 125 + 450 and maps to (600 - 575) / 300, about 0.083, across page two.
            if (imageRateXCoordinate >= offX + s_w1) {
                result.page = secondPage;
                result.point.x = (imageRateXCoordinate - offX - s_w1) / s_w2;
                result.point.y = (imageRateYCoordinate - offY) / s_h2;
            } else {
                result.page = firstPage;
                result.point.x = (imageRateXCoordinate - offX) / s_w1;
                result.point.y = (imageRateYCoordinate - offY) / s_h1;
            }
        }
        return result;
    }

    /**
     * Holds the result of findPageAt. For a hit, point holds fractions of the page's width and
     * height, from 0 to 1.
     */
    public static class HitResult {
        public Page2 page = null;
        public PointF point = new PointF(0, 0);

        @Override
        public String toString() {
            return "x=" + point.x + " y=" + point.y + " page=" + (page == null ? "null" : page.getLabel());
        }
    }
}

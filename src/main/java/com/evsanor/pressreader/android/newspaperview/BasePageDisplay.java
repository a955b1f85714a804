/*
 * Holds the state shared by every page display of a render view: the current page, a recyclable
 * preview bitmap, highlight and comment-bubble regions built from the page layout, and the
 * keyboard-selected region. setPage drops the derived lists when the page changes, so
 * addHighlights and addCommentBubbles must run again afterwards, and the draw methods skip a list
 * that is still null. Highlights fade in through a timed counter that updates a shared alpha and
 * invalidates the view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.core.layout.Page;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One page inside a render view: the page, its low resolution preview, and the active regions drawn
 * over it (link and media highlights, comment bubbles). Subclasses load and draw the page itself
 * (from images or from the PDF).
 */
public abstract class BasePageDisplay {
    /** Steps of the fade-in of the highlights after a page change. */
    private static final int HIGHLIGHT_ANIMATION_STEPS = 10;
    /**
     * Values 1 to 10 are emitted 40 ms apart starting at once, so full alpha is reached after
     * about 360 ms.
     */
    private static final long HIGHLIGHT_ANIMATION_STEP_MS = 40;

    public Page mPage;
    protected volatile Bitmap mPreview;
    protected float mPreviewScale = 1f;

    public List<HighlightItem> mHighlightItems;
    public List<CommentsBubbleView> mCommentsBubbles;
    public PageIndex mPageIndex;

    private PageDisplayActiveRegion mSelectedActiveRegion;
    /**
     * Multiplied into the highlight drawing; reset to 0 when a fade starts.
     */
    private float mHighlightsAlpha = 1f;
    private final RectF mDotsMenuRect = new RectF();
    private final Paint mDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected BasePageDisplay() {
        mDotsPaint.setColor(0xFF808080);
    }

    /**
     * Whether a region may be drawn and tapped in this activity; nothing is drawn for a closing
     * activity.
     */
    public static boolean canDrawItem(BaseActivity activity, PageDisplayActiveRegion region) {
        return activity != null && !activity.isFinishing() && region != null && region.getRect() != null;
    }

    protected void setPage(Page page) {
        // Reference comparison: setting the same page again keeps highlights, bubbles, selection
        // and index, while any other page, null included, drops them.
        if (mPage != page) {
            mHighlightItems = null;
            mCommentsBubbles = null;
            mSelectedActiveRegion = null;
            mPageIndex = null;
        }
        mPage = page;
    }

    public abstract void preloadBitmap(BaseRenderView.TileState tileState);

    public abstract void draw(Canvas canvas, float scale, float left, float top, boolean isHandleActive);

    public abstract boolean hasAnythingToDraw();

    protected boolean isMergePreloadedImages() {
        return false;
    }

    public void recycle() {
        // The field is cleared before recycling, so a later read of mPreview sees null rather than
        // a recycled bitmap.
        Bitmap preview = mPreview;
        mPreview = null;
        if (preview != null) {
            preview.recycle();
        }
    }

    /**
     * Highlights for the page's links (underlined) and media content.
     */
    public void addHighlights() {
        List<HighlightItem> items = new ArrayList<>();
        if (mPage != null) {
            if (mPage.getLinks() != null) {
                for (Link link : mPage.getLinks()) {
                    for (LayoutRect rect : link.getRects()) {
                        // One highlight per rectangle, so a link spanning three rectangles gives
                        // three items that all refer to the same link.
                        items.add(new HighlightItem(rect.getRectF(1f), HighlightItem.TYPE_LINK, link));
                    }
                }
            }
            if (mPage.getMediaContent() != null) {
                for (MediaContent content : mPage.getMediaContent()) {
                    if (content.getLayout() != null) {
                        items.add(new HighlightItem(content.getLayout().getRectF(1f), HighlightItem.TYPE_MEDIA_CONTENT, content));
                    }
                }
            }
        }
        // With no page the list is empty rather than null, so drawHighlights runs but draws
        // nothing.
        mHighlightItems = items;
    }

    /**
     * A comment bubble for each article of the page that has comments.
     */
    public void addCommentBubbles() {
        List<CommentsBubbleView> bubbles = new ArrayList<>();
        if (mPage != null && mPage.getArticles() != null) {
            for (Article article : mPage.getArticles()) {
                if (article.getCommentsCount() > 0) {
                    CommentsBubbleView bubble = new CommentsBubbleView(article);
                    if (bubble.getRect() != null) {
                        bubbles.add(bubble);
                    }
                }
            }
        }
        mCommentsBubbles = bubbles;
    }

    /**
     * Fades the highlights in, redrawing the view on each step while it still exists.
     */
    public Disposable startHighlightsAnimationOnDraw(final WeakReference<BaseRenderView> viewRef) {
        mHighlightsAlpha = 0f;
        return Observable.intervalRange(1, HIGHLIGHT_ANIMATION_STEPS, 0, HIGHLIGHT_ANIMATION_STEP_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(step -> {
                    // Alpha goes 0.1, 0.2 and so on up to 1.0 at the tenth step.
                    mHighlightsAlpha = step / (float) HIGHLIGHT_ANIMATION_STEPS;
                    BaseRenderView view = viewRef.get();
                    if (view != null) {
                        view.invalidate();
                    }
                }, Throwable::printStackTrace);
    }

    protected void drawHighlights(Canvas canvas, float left, float top, float scale) {
        if (mHighlightItems == null) {
            return;
        }
        for (HighlightItem item : mHighlightItems) {
            // Only the highlight that is the same instance as the selected region is drawn as
            // selected; the fade alpha applies to all of them.
            item.draw(canvas, left, top, scale, 1f, item == mSelectedActiveRegion, mHighlightsAlpha);
        }
    }

    protected void drawCommentBubbles(Canvas canvas, float left, float top, float scale, float baseScale) {
        if (mCommentsBubbles == null) {
            return;
        }
        for (CommentsBubbleView bubble : mCommentsBubbles) {
            // A base scale of zero or less is replaced by 1, and bubbles are always drawn at full
            // alpha, outside the fade.
            bubble.draw(canvas, left, top, scale, baseScale <= 0 ? 1f : baseScale, bubble == mSelectedActiveRegion, 1f);
        }
    }

    /**
     * The rectangles of the page's articles at scale 1.
     */
    public List<RectF> getArticleRectList() {
        List<RectF> result = new ArrayList<>();
        if (mPage != null && mPage.getArticles() != null) {
            for (Article article : mPage.getArticles()) {
                for (LayoutRect rect : article.getRects()) {
                    result.add(rect.getRectF(1f));
                }
            }
        }
        return result;
    }

    public int getPageWith(float scale) {
        // Page rect width at this scale, truncated; e.g. width 600 at scale 0.5 gives 300, and 0
        // when there is no page or rect.
        return mPage == null || mPage.getRect() == null ? 0 : (int) (mPage.getRect().width * scale);
    }

    /**
     * Three dots at the top right corner of the page; a tap on them opens the page menu.
     */
    public void drawPageDots(Canvas canvas, float x, float y, int pageWidth, int viewWidth, boolean visible) {
        float radius = GlobalConfiguration.getDimensionSize(2);
        float gap = radius * 3;
        // With radius r the gap is 3r, so the dots sit 6r in from the right edge of whichever is
        // narrower, page or view, and start 6r below y.
        float right = x + Math.min(pageWidth, viewWidth) - gap * 2;
        float top = y + gap * 2;
        // The tap area reaches from 9r left of the dots to 3r right, and from 3r above the first
        // dot centre to 9r below it, covering the three dots spaced 3r apart.
        mDotsMenuRect.set(right - gap * 3, top - gap, right + gap, top + gap * 3);
        // The rect is set before this check, so getDotsMenuRect reflects the latest position even
        // when the dots are hidden or there is no page.
        if (!visible || mPage == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(right, top + i * gap, radius, mDotsPaint);
        }
    }

    public RectF getDotsMenuRect() {
        return mDotsMenuRect;
    }

    /**
     * A PDF page shows download progress until its document is downloaded.
     */
    public boolean needDrawProgressBar(PdfDocumentController controller) {
        return mPage != null && !isPageDownloaded(controller);
    }

    public boolean isPageDownloaded(PdfDocumentController controller) {
        // Counts as downloaded when there is no controller or no page, so needDrawProgressBar is
        // false in those cases.
        return controller == null || mPage == null || controller.isDownloadedPage(mPage.getNumber());
    }

    public PageDisplayActiveRegion getSelectedActiveRegion() {
        return mSelectedActiveRegion;
    }

    public void setSelectedActiveRegion(PageDisplayActiveRegion region) {
        mSelectedActiveRegion = region;
    }

    /**
     * Moves the keyboard selection to the next highlight (down/right) or the previous one (up/left).
     * False when there is none in that direction.
     */
    public boolean selectNextActiveRegion(BaseRenderView view, KeyEvent event, PointF pageLocation, float scale) {
        if (mHighlightItems == null || mHighlightItems.isEmpty()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        // Any key other than down or right counts as backward, not only up and left.
        boolean forward = keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        int index = mSelectedActiveRegion == null ? -1 : mHighlightItems.indexOf(mSelectedActiveRegion);
        // With nothing selected, forward picks item 0 and backward gives -1, which returns false.
        // A selected region not in the list, such as a bubble, gives index -1, so forward moves to
        // item 0. With 3 items and item 2 selected, forward returns false.
        int next = mSelectedActiveRegion == null ? (forward ? 0 : -1) : (forward ? index + 1 : index - 1);
        if (next < 0 || next >= mHighlightItems.size()) {
            return false;
        }
        mSelectedActiveRegion = mHighlightItems.get(next);
        return true;
    }
}

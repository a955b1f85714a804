/*
 * Shows one newspaper page at a time, with its previous and next pages kept loaded in two
 * neighbour holders and drawn beside it. setCurrentPage loads the central holder, resets scale and
 * offset, and fills the neighbours. updateX rotates the three holders once a horizontal drag
 * passes a threshold, and clamps the offset at the first and last page. onDraw paints the central
 * page at mX/mY and mCurrentScale, then each neighbour at its own default scale. Touch handlers
 * turn raw screen coordinates into page coordinates by removing the offset, top padding and extra
 * top padding.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evsanor.pressreader.android.core.analytics.readingmap.model.NewspaperFrame;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;

import java.lang.ref.WeakReference;

public class SinglePageNewspaperView extends BaseRenderView {

    /**
     * The three holders swap roles in updateX, so a given SinglePageDisplay object may serve as
     * current, next or previous over time.
     */
    private SinglePageDisplay mDisplayBox;
    private SinglePageDisplay mSiblingBoxNext;
    private SinglePageDisplay mSiblingBoxPrev;

    public SinglePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    @Override
    public NewspaperFrame.Page[] getRenderViewReadingMapData() {
        // The array has exactly one slot, and it stays null when no holder exists yet.
        NewspaperFrame.Page[] pages = new NewspaperFrame.Page[1];

        // A negative offset divided by page size gives the visible origin as a page fraction; e.g.
        // mX = -200 with a 1000 px page width gives 0.2. The fifth value is a DPI-relative zoom,
        // and the sixth is the zoom relative to the page's default scale.
        if (mDisplayBox != null)
            pages[0] = new NewspaperFrame.Page(-mX / (float) mDisplayBox.getPageViewWidth(), -mY / (float) mDisplayBox.getPageViewHeight(), getViewWidth() / (float) mDisplayBox.getPageViewWidth(), getViewHeight() / (float) mDisplayBox.getPageViewHeight(), mCurrentScale * 100f / GlobalConfiguration.DPI, mCurrentScale / mDisplayBox.getDefaultScale(mIsFitWidth), 1f, mCurrentPage.getNumber());

        return pages;
    }

    @Override
    protected PageDisplayView getPageDisplayView() {
        return mDisplayBox;
    }

    @Override
    protected PageDisplayView getSiblingBoxNext() {
        return mSiblingBoxNext;
    }

    @Override
    protected PageDisplayView getSiblingBoxPrev() {
        return mSiblingBoxPrev;
    }

    @Override
    public void initPageDisplay() {
        // Must run before setCurrentPage, onDraw or updateX, since they dereference these holders
        // without null checks on the neighbours.
        mDisplayBox = new SinglePageDisplay();
        mSiblingBoxNext = new SinglePageDisplay();
        mSiblingBoxPrev = new SinglePageDisplay();
    }

    @Override
    public void setCurrentPage(Page page, boolean clearCache) {
        // A null page is ignored, and the previous page and offset are kept.
        if (page == null) {
            return;
        }
        // Clearing the article makes onDraw switch the article highlight off.
        mCurrentArticle = null;
        mCurrentPage = page;
        mDisplayBox.setPages(page, clearCache);
        mNewPageSelected = true;
        // mCurrentPage must already be set, because restoreFitWidth builds its settings key from
        // this page's layout.
        mIsFitWidth = restoreFitWidth();
        mCurrentScale = mDisplayBox.getDefaultScale(mIsFitWidth);
        // getCenterDx reads mCurrentScale, so the scale must be assigned first; e.g. a 1080 px
        // view with a 900 px page gives mX = 90.
        mX = mDisplayBox.getCenterDx();
        mY = 0;

        // While zoomed, the neighbours are left as they are.
        if (!isInZoomMode()) {
            initSiblingNext(clearCache);
            initSiblingPrev(clearCache);
        }
        addHightlights();
        postInvalidate();

        if (getListener() != null) {
            getListener().onPageChanged(mCurrentPage);
        }
    }

    protected void addHightlights() {
        mDisplayBox.addHighlights();
        mDisplayBox.addCommentBubbles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getNewspaperRenderView().hideProgress();

        // The progress indicator is hidden before this check, so it also disappears when there is
        // no page to draw.
        if (mDisplayBox == null || mDisplayBox.mCurrentPage.mPage == null) {
            return;
        }
        if (mCurrentArticle == null) {
            mHighlightCurrentArticle = false;
        }
        // The central page is offset by the top padding plus a page- and scale-dependent extra
        // padding; tap handlers subtract the same amount.
        float extradPaddingTop = getExtraPaddingTop(mDisplayBox.mCurrentPage.mPage, mCurrentScale);
        mDisplayBox.onDraw(canvas, mX + 0f, mY + getPaddingTop() + extradPaddingTop, mCurrentScale, true);

        if (!isScaling() && mHighlightCurrentArticle) {
            float articleY = mY + getPaddingTop() + mCurrentPage.getRect().y * mCurrentScale;
            float articleScale = mCurrentScale;
            if (mDisplayBox.mCurrentPage != null && mDisplayBox.mCurrentPage.mPage != null)
                if (mCurrentArticle != null && mCurrentArticle.getPage().getNumber() == mDisplayBox.mCurrentPage.mPage.getNumber()) {
                    // When the article belongs to the displayed page, the scale is multiplied by
                    // the height ratio of mCurrentPage to the displayed page; e.g. 1200 over 1000
                    // gives ×1.2.
                    articleScale = mCurrentScale * mCurrentPage.getRect().height / mDisplayBox.mCurrentPage.mPage.getRect().height;
                    articleY = mY + getPaddingTop() + mDisplayBox.mCurrentPage.mPage.getRect().y * mCurrentScale;
                }
            drawHighlightCurrentArticle(canvas, mX, articleY + extradPaddingTop, articleScale);
        }
        // A width of 0 means the holder has no page. Neighbours are drawn at their default scale
        // rather than the current zoom, and are not marked as current.
        if (mSiblingBoxNext.getPageViewWidth() > 0) {
            float siblingX = getSiblingNextX();
            mSiblingBoxNext.onDraw(canvas, siblingX, (float) getPaddingTop() + getExtraPaddingTop(mSiblingBoxNext.mCurrentPage.mPage, mSiblingBoxNext.getDefaultScale(mIsFitWidth)), mSiblingBoxNext.getDefaultScale(mIsFitWidth), false);
        }
        if (mSiblingBoxPrev.getPageViewWidth() > 0) {
            float siblingX = getSiblingPrevX();
            mSiblingBoxPrev.onDraw(canvas, siblingX, (float) getPaddingTop() + getExtraPaddingTop(mSiblingBoxPrev.mCurrentPage.mPage, mSiblingBoxPrev.getDefaultScale(mIsFitWidth)), mSiblingBoxPrev.getDefaultScale(mIsFitWidth), false);
        }
        // The base class draws after the pages, so its output lies on top of them.
        super.onDraw(canvas);
    }

    @Override
    protected boolean updateX() {
        // Pages never change while a pinch is in progress.
        if (!isScaling()) {
            Page page = mDisplayBox.mCurrentPage.mPage;
            // Moving back needs a rightward drag whose offset reaches half the previous page's
            // default-scale width plus the centring gap; e.g. 800 px and 100 px switch at mX ≥
            // 500.
            if (mX > 0 && mScrollX > 0 && mSiblingBoxPrev.getPageViewWidth() > 0 &&
                    mX >= mSiblingBoxPrev.getPageViewWidth(mSiblingBoxPrev.getDefaultScale(mIsFitWidth)) / 2 + mDisplayBox.getCenterDx()) {
                mCurrentPage = mSiblingBoxPrev.mCurrentPage.mPage;
                // Rotation: the old next holder is freed, current becomes next, and previous
                // becomes current. initSiblingPrev then sees the alias and allocates a new
                // previous holder.
                mSiblingBoxNext.recycle();
                mSiblingBoxNext = mDisplayBox;
                mDisplayBox = mSiblingBoxPrev;
                initSiblingPrev();
                // The offset is rebased by the new page's width plus the delimiter, so the visible
                // content does not jump. mCurrentScale is only reset afterwards, in
                // pageChangedInvalidate.
                mX = mX - mDisplayBox.getPageViewWidth(mDisplayBox.getDefaultScale(mIsFitWidth)) - DELIMETER_WIDTH;
                mY = 0;
                pageChangedInvalidate();
                return true;
            }
            if (mX < 0 && mScrollX < 0 && mSiblingBoxNext.getPageViewWidth() > 0) {
                float abs = Math.abs(mX);
                // When not zoomed, the limit is half the current width minus the next page's
                // centring gap; e.g. 900 px and 90 px switch once |mX| exceeds 360. When zoomed,
                // it is the full width minus twice the next page's default-scale gap.
                int maxX = isInZoomMode()
                        ? ((mDisplayBox.getPageViewWidth()) - mSiblingBoxNext.getCenterDx(mSiblingBoxNext.getDefaultScale(mIsFitWidth)) * 2)
                        : (mDisplayBox.getPageViewWidth() / 2 - mSiblingBoxNext.getCenterDx());
                if (abs > maxX) {
                    mCurrentPage = mSiblingBoxNext.mCurrentPage.mPage;
                    mSiblingBoxPrev.recycle();
                    mSiblingBoxPrev = mDisplayBox;
                    mDisplayBox = mSiblingBoxNext;
                    initSiblingNext();
                    // mSiblingBoxPrev now holds the page just left, and its width plus the
                    // delimiter shifts mX into the new page's frame.
                    mX = mX + mSiblingBoxPrev.getPageViewWidth() + DELIMETER_WIDTH;
                    mY = 0;
                    pageChangedInvalidate();
                    return true;
                }
            }
            // Edge clamping applies only to the first or last page, and only when no banner page
            // follows or precedes it.
            if (page != null && !showBanner() && (page.isFirstPage() || page.isLastPage())) {
                float pageWidth = page.getRect().getRectF(mCurrentScale).width();
                // When the last page's right edge has moved inside the view, the edge effect is
                // drawn. The page then snaps right-aligned if zoomed, or back to centre if not.
                if (mX + pageWidth + mDisplayBox.getCenterDx() < getViewWidth() && page.isLastPage()) {
                    drawRightEdge();
                    if (mDisplayBox.isInZoomMode(mCurrentScale)) {
                        mX = getViewWidth() - pageWidth;
                    } else {
                        mX = mDisplayBox.getCenterDx();
                    }
                } else if (mX > mDisplayBox.getCenterDx() && page.isFirstPage()) {
                    drawLeftEdge();
                    // On the first page, a zoomed page snaps to the left edge. An unzoomed page is
                    // recentred only while the drag moves right.
                    if (mDisplayBox.isInZoomMode(mCurrentScale)) {
                        mX = 0;
                    } else if (mScrollX > 0) {
                        mX = mDisplayBox.getCenterDx();
                    }
                }
            }
        }
        // False tells the caller that no page change happened.
        return false;
    }

    /**
     * Runs after each rotation. It reloads the fit-width choice for the new page, resets the
     * scale, refreshes highlights and notifies the listener. mX is left as rebased by updateX.
     */
    private void pageChangedInvalidate() {
        mIsFitWidth = restoreFitWidth();
        mCurrentScale = mDisplayBox.getDefaultScale(mIsFitWidth);
        addHightlights();
        postInvalidate();
        if (getListener() != null) {
            getListener().onPageChanged(mCurrentPage);
        }
    }

    @Override
    protected void initSiblingNext(boolean clearCache) {
        // After a rotation this field can still reference the displayed holder. Reusing it would
        // overwrite the visible page, so a fresh holder is made.
        if (mSiblingBoxNext == mDisplayBox) {
            mSiblingBoxNext = new SinglePageDisplay();
        }
        if (mCurrentPage != null && !mCurrentPage.isLastPage()) {
            if (showBanner() && mCurrentPage.isLastPage())
                mSiblingBoxNext.setPages(getPageNPlus1(), clearCache);
            else
                mSiblingBoxNext.setPages(mCurrentPage.getNextPage(), clearCache);
        } else {
            // At the last page, or with no page, the neighbour is a new empty holder, so it is
            // neither drawn nor switched to. A banner page is loaded there only if the current
            // page is not itself a banner.
            mSiblingBoxNext = new SinglePageDisplay();
            if (showBanner() && mCurrentPage != null && mCurrentPage.isLastPage() && !mCurrentPage.isBannerPage()) {
                mSiblingBoxNext.setPages(getPageNPlus1(), clearCache);
            }
        }
    }

    @Override
    protected void initSiblingPrev(boolean clearCache) {
        // Same aliasing guard as initSiblingNext, needed because updateX leaves mSiblingBoxPrev
        // equal to mDisplayBox when moving back.
        if (mSiblingBoxPrev == mDisplayBox) {
            mSiblingBoxPrev = new SinglePageDisplay();
        }
        if (mCurrentPage != null && !mCurrentPage.isFirstPage()) {
            if (showBanner() && mCurrentPage.isFirstPage())
                mSiblingBoxPrev.setPages(getPage0(), clearCache);
            else
                mSiblingBoxPrev.setPages(mCurrentPage.getPrevPage(), clearCache);
        } else {
            // At the first page the previous holder is emptied, unless a banner page is shown
            // before a non-banner first page.
            mSiblingBoxPrev = new SinglePageDisplay();
            if (showBanner() && mCurrentPage != null && mCurrentPage.isFirstPage() && !mCurrentPage.isBannerPage()) {
                mSiblingBoxPrev.setPages(getPage0(), clearCache);
            }
        }
    }

    @Override
    protected void initGestures() {
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCurrentPage == null) return false;

                // 'e' is an event in the scaled coordinates.
                // scaledX = (e.getRawX() - mX)
                // scaledY = (e.getRawY() - mY)
                BasePageDisplay displayPage = mDisplayBox.mCurrentPage;
                if (displayPage.mPage == null || displayPage.mPage.getRect() == null) {
                    return false;
                }

                // Removes the horizontal page offset. The vertical offset needs extra handling for
                // the window's top inset.
                float scaledX = e.getRawX() - mX;
                Rect visibleRect = new Rect();
                // Only when the view does not fit system windows and the layout is not fullscreen
                // is the visible frame read. Otherwise visibleRect stays empty and its top is 0.
                if (!mNewspaperViewFitsSystemWindows && (NavigationController.getActivity(getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                    NavigationController.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                }
                float scaledY = e.getRawY() - visibleRect.top - getPaddingTop() - mY;
                // The extra top padding added in onDraw is removed so the y value lines up with
                // the page.
                return handleSingleTap(displayPage, scaledX, scaledY - getExtraPaddingTop(mCurrentPage, mCurrentScale), true, true);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onScrollPositionChanged();
                float extradPaddingTop = getExtraPaddingTop(mCurrentPage, mCurrentScale);
                // Double taps inside the top padding band are ignored.
                if (e.getRawY() <= getPaddingTop() + extradPaddingTop) {
                    return false;
                }
                // When no further zoom is possible, a tip is shown instead of zooming.
                if (!canZoom()) {
                    showNoZoomsTip();
                    return false;
                }
                return handleDoubleTap(mDisplayBox, mIsFitWidth, null, e.getRawX(), e.getRawY() - extradPaddingTop, null);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Returning false leaves the double-tap event sequence to other handling.
                return false;
            }
        });

        // Any IllegalArgumentException thrown by the platform scale detector is printed and
        // treated as unhandled, so touch processing continues.
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                try {
                    return super.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        setOnTouchListener(new TouchEventListener());
    }

    @Override
    protected void saveFitWidth(boolean fitWidth) {
        // The choice is stored per library item using its cid in the key, so every page of that
        // item shares one setting. This needs a non-null current page.
        ServiceLocator.getInstance().getUserSettings()
                .getCustom()
                .edit()
                .putBoolean(String.format("Newspaperview_fitwidth_single_%s", mCurrentPage.getLayout().getMyLibraryItem().getCid()), fitWidth)
                .apply();
    }

    @Override
    protected boolean restoreFitWidth() {
        // Returns false with no current page, and true when nothing has been stored yet.
        return mCurrentPage != null && ServiceLocator.getInstance()
                .getUserSettings()
                .getCustom()
                .getBoolean(String.format("Newspaperview_fitwidth_single_%s", mCurrentPage.getLayout().getMyLibraryItem().getCid()), true);
    }

    @Override
    public void recycle() {
        // Only the central holder is recycled here, before the base class cleanup.
        if (mDisplayBox != null) {
            mDisplayBox.recycle();
        }
        super.recycle();
    }

    @Override
    public PageDisplayView getDisplayBox() {
        return mDisplayBox;
    }

    @Override
    protected void handleLongPress(MotionEvent e) {
        // Long presses are dropped unless a page exists, touch is enabled, the view is shown,
        // article long taps are allowed and a listener is set.
        if (mCurrentPage == null || !isTouchEventEnabled() || !isShown() ||
                !canHandleArticleLongTap() || getListener() == null) {
            return;
        }
        Page pageToSelect = mDisplayBox.mCurrentPage.mPage;
        if (pageToSelect == null) {
            pageToSelect = mCurrentPage;
        }
        // Converts to unscaled page coordinates; e.g. rawX 500 with mX -300 and scale 2 gives (500
        // + 300) / 2 = 400.
        handleLongTap(e, pageToSelect, (e.getRawX() - mX) / mCurrentScale,
                (e.getRawY() - getPaddingTop() - mY - getExtraPaddingTop(mCurrentPage, mCurrentScale)) / mCurrentScale);
    }

    @Override
    public boolean isSinglePageMode() {
        return true;
    }

    /**
     * Wraps a single BasePageDisplay and caches its minimum and fit-width scales, computed from
     * the outer view's size. Width, height and centring without an explicit scale use the outer
     * mCurrentScale.
     */
    private class SinglePageDisplay implements PageDisplayView {
        private final BasePageDisplay mCurrentPage;
        private float mMinScale;
        private float mFitWidthScale;

        SinglePageDisplay() {
            mCurrentPage = createPageDisplay();
        }

        private void setPages(Page page, boolean clearCache) {
            // Reloads only when forced or when the page differs. It recomputes the scales and
            // preloads a tile for the view port at the default scale.
            if (clearCache || mCurrentPage.mPage != page) {
                mCurrentPage.setPage(page);
                recalculateScale();

                Rect viewPort = new Rect(0, 0, getViewWidth(), getViewHeight());
                viewPort = createRenderViewPort(viewPort);
                if (mCurrentPage.mPage != null)
                    mCurrentPage
                            .preloadBitmap(new TileState(mCurrentPage.mPage.getNumber(), viewPort, getDefaultScale(mIsFitWidth)));
            }
        }

        @Override
        public void recalculateScale() {
            // mMinScale fits the page height. mFitWidthScale divides the view width by the page
            // width at scale 1.
            mMinScale = 0;

            float height = getViewHeight();
            float width = getViewWidth();

            if (mCurrentPage.mPage != null) {
                mMinScale = height / mCurrentPage.mPage.getRect().height;
            }
            mFitWidthScale = width / getPageViewWidth(1);

            // Landscape views, or pages whose fit-height scale exceeds fit-width, use fit-width as
            // the minimum; e.g. a 1080×1920 view and a 1000×1400 page give 1.37 > 1.08, so the
            // minimum is 1.08.
            if (mMinScale > mFitWidthScale || height < width) {
                mMinScale = mFitWidthScale;
            }
        }

        @Override
        public void onDraw(Canvas canvas, float x, float y, float scale, boolean isCurrentPage) {
            // Banner pages are skipped here and produce no page drawing.
            if (mCurrentPage.mPage == null || mCurrentPage.mPage.isBannerPage())
                return;
            mCurrentPage.draw(canvas, scale, x, y, isCurrentPage);
            // The progress indicator is placed at the horizontal centre of the page, measured from
            // x.
            if (mController != null && mCurrentPage.needDrawProgressBar(mController)) {
                getNewspaperRenderView().showProgress(mCurrentPage.mPage.getNumber(), getPageViewWidth() / 2f + x, mCurrentPage.hasAnythingToDraw(), mCurrentPage.isPageDownloaded(mController));
            }

            // draw page dots
            int pageWith = mCurrentPage.getPageWith(scale);
            // The same page width is passed for both size arguments of the dot drawing.
            mCurrentPage.drawPageDots(canvas, x, y, pageWith, pageWith, true);
        }

        @Override
        public void recycle() {
            mCurrentPage.recycle();
        }

        @Override
        public int getPageViewWidth() {
            // Uses the outer view's current zoom, not a scale owned by this holder.
            return getPageViewWidth(mCurrentScale);
        }

        @Override
        public int getPageViewWidth(float scale) {
            if (mCurrentPage.mPage == null) {
                return 0;
            }
            return (int) mCurrentPage.mPage.getRect().getRectF(scale).width();
        }

        @Override
        public int getPageViewHeight() {
            return getPageViewHeight(mCurrentScale);
        }

        @Override
        public int getPageViewHeight(float scale) {
            if (mCurrentPage.mPage == null) {
                return 0;
            }
            return (int) mCurrentPage.mPage.getRect().getRectF(scale).height();
        }

        @Override
        public void addHighlights() {
            mCurrentPage.addHighlights();
            startHighlightsAnimation();
        }

        @Override
        public void startHighlightsAnimation() {
            mHighlightsAnimationStartDisposable.add(mCurrentPage.startHighlightsAnimationOnDraw(new WeakReference<>(SinglePageNewspaperView.this)));
        }

        @Override
        public void addCommentBubbles() {
            mCurrentPage.addCommentBubbles();
        }

        @Override
        public int getCenterDx(float scale) {
            // When not zoomed, the page is centred; e.g. a 1080 px view and a 900 px page give 90.
            // When zoomed, the gap is 0.
            if (!isInZoomMode(scale)) {
                return (getViewWidth() - getPageViewWidth(scale)) / 2;
            }
            return 0;
        }

        @Override
        public int getCenterDx() {
            return getCenterDx(mCurrentScale);
        }

        @Override
        public float getDefaultScale(boolean fitwidth) {
            return fitwidth ? mFitWidthScale : mMinScale;
        }

        @Override
        public boolean isInZoomMode(float scale) {
            // A zero scale or an unset fit-width scale never counts as zoomed. Only scales above
            // fit-width do.
            return scale != 0 && mFitWidthScale != 0 && scale > mFitWidthScale;
        }

        @Override
        public BasePageDisplay[] getPageDisplay() {
            // The array always has one element, because mCurrentPage is assigned in the
            // constructor.
            return mCurrentPage != null ? new BasePageDisplay[] {mCurrentPage} : null;
        }

        @Override
        public float getMinScale() {
            return mMinScale;
        }

        @Override
        public boolean isFitWidth() {
            // Reports the outer view's flag, which all three holders share.
            return mIsFitWidth;
        }

        @Override
        public float getFitWidthScale() {
            return mFitWidthScale;
        }

        @Override
        public boolean isFirstPage() {
            // Assumes a page is set; unlike isBannerPage, it does not check for null.
            return mCurrentPage.mPage.isFirstPage();
        }

        @Override
        public boolean isLastPage() {
            return mCurrentPage.mPage.isLastPage();
        }

        public boolean isBannerPage() {
            return mCurrentPage.mPage != null && mCurrentPage.mPage.isBannerPage();
        }

        @Override
        public boolean checkGestureInsideView(float x, float y) {
            // if we have a single-page mode, accept gesture in any case
            return true;
        }
    }
}

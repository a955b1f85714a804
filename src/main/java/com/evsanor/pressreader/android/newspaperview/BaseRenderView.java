/*
 * Abstract newspaper page view that keeps a pan offset (mX, mY) and a scale (mCurrentScale), and
 * turns touch gestures, key presses and animations into changes of those three values. Each step
 * of movement goes through scroll(), which clamps through updateX and updateY, reports the
 * position to the listener and redraws. When a gesture ends, adjustPosition either starts a
 * corrective ScrollAnimation or turns the page through showNext/showPrev and FastScrollAnimation.
 * Zoom changes run as ZoomAnimation, which moves position and scale together; when it ends, the
 * scaling flag is cleared, touch is re-enabled and initGestures is called. Subclasses supply the
 * display box, the sibling pages and the gesture wiring. The inner PageDisplayImage and
 * PageDisplayPDF draw a low-resolution preview first, then sharper zoom cells or rendered PDF
 * tiles produced on background schedulers, while view animations switch mCanUpdateTiles off so
 * tile requests wait until motion stops.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.NewspaperFrame;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.graphics.PageCellsManager;
import com.evsanor.pressreader.android.core.graphics.PageCellsManager.OnBitmapLoadedListener;
import com.evsanor.pressreader.android.core.graphics.PageCellsManager.PageCell;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.BannerPage;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.misc.KeyCodes;
import com.evsanor.pressreader.android.view.ComponentCallbacks2Ex;
import com.evsanor.pressreader.android.view.ViewUtils;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

abstract public class BaseRenderView extends View {

    /**
     * Edge length in pixels of the square tiles that PDF rendering is cut into;
     * createRenderViewPort snaps viewports to multiples of it and addViewPortTiles lays its grid
     * with it.
     */
    private final static int TILE_SIZE = 256;
    protected static final int ZOOM_ANIMATION_DURATION = 500;
    /**
     * Divisor of the view width that gives the page-turn threshold in adjustPosition;
     * FastScrollAnimation also uses it to turn a fling velocity into a page count.
     */
    protected static final int SCROLL_NEXT_PART_OF_SCREEN = 4;
    /**
     * Upper bound of the page-turn threshold: adjustPosition uses the smaller of this and a
     * quarter of the view width, so a 1080 px view gets min(this, 270).
     */
    protected static final int SCROLL_NEXT_MIN_SHIFT = GlobalConfiguration.getDimensionSize(200);

    /**
     * Gap in pixels between the current page box and its siblings; it is added to every sibling
     * position and page-turn distance.
     */
    public static final int DELIMETER_WIDTH = GlobalConfiguration.getDimensionSize(12);
    /**
     * Largest scale that pinching or an "in" zoom step can reach; onScale and handleDoubleTap
     * clamp to it.
     */
    protected static final float MAX_AVAILABLE_ZOOM = GlobalConfiguration.getDimensionSize(10);
    /**
     * Quiet period in milliseconds after scaling starts or the view scrolls before
     * canHandleArticleLongTap allows a long tap; touch is also blocked for this long when a zoom
     * animation starts.
     */
    private static final long ARTICLE_LONG_TAP_TIMEOUT = 600;
    public static final int SCROLL_ANIMATION_DURATION = 500;
    /**
     * Minimum time in milliseconds between two reading-map scroll reports in
     * onScrollPositionChanged.
     */
    protected static final int READINGMAP_SCROLL_REPORT_DURATION = 2000;
    protected static final int EDGE_ANIMATION_DURATION = 1000;
    protected static final int FLING_ANIMATION_DURATION = 1500;
    /**
     * Velocities below this move exactly one page in FastScrollAnimation; at or above it the
     * velocity is turned into a page count.
     */
    public static final int FAST_SCROLL_VELOCITY_THRESHOLD = 8000;
    /**
     * Margin in pixels used at the bottom check of key navigation and as the target vertical
     * margin when a zoom animation shrinks the scale.
     */
    protected static final int VERTICAL_MAX_MARGIN = 10;
    /**
     * Relative tolerance that onScaleEnd uses to decide whether the current scale is close enough
     * to the fit-width scale to count as fit width.
     */
    protected static final float ZOOM_FIT_WIDTH_THRESHOLD = 0.1f;
    /**
     * PageDisplayImage shows only the preview while the scale is below this fraction of the page's
     * first zoom scale; above it, the zoom background and sharp cells are drawn.
     */
    private static final float ZOOM_TRANSITION_THRESHOLD = 0.5f;
    /**
     * The zoom background image is cut into this many rows and this many columns, so 3 x 3 = 9
     * bitmaps.
     */
    private static final int ZOOM_BG_PARTS = 3;
    /**
     * A viewport render that takes longer than this many milliseconds is written to the PDF tile
     * cache so it can be read back instead of rendered again.
     */
    private static final long FILE_CACHE_THRESHOLD = 1000;
    /**
     * TouchEventTrigger reports input as enabled whenever the stored end time is further than this
     * from the current time.
     */
    private static final long MAX_TIME_DISABLE_TOUCH = 5000;

    /**
     * Created by subclasses in initGestures; TouchEventListener passes each touch event to the
     * scale detector first and then to this detector.
     */
    protected GestureDetector mGestureDetector;
    protected ScaleGestureDetector mScaleGestureDetector;

    /**
     * Source of PDF documents for the issue; image issues leave it null, and getPreviewBitmap then
     * takes the library item from the current page instead.
     */
    protected PdfDocumentController mController;
    /**
     * Page the view is positioned on; many methods return early when it is null, and banner pages,
     * saved zoom keys and vertical clamping are all based on it.
     */
    protected Page mCurrentPage;
    /**
     * Resolved on first use by getPdfCacheDir and kept for later tile and page cache files.
     */
    private File mPDFCacheDir;

    /**
     * Chooses PageDisplayPDF over PageDisplayImage in createPageDisplay, and makes canZoom return
     * true regardless of zoom files.
     */
    protected boolean mIsPdf;

    private long mLastTimeReadingMapReported;

    /**
     * One single-thread scheduler shared by all instances; every PDF render queue subscribes on
     * it, so the queue emitters are set up one at a time.
     */
    private static Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Previous key event, kept so that a second up or down press within 250 ms counts as a double
     * press; it is reset while input is blocked.
     */
    private KeyEvent mPrevEvent;
    private ReadingMapListener mReadingMapListener;

    // region Paints
    protected final Paint mPaint = new Paint();
    /**
     * Paint with bitmap filtering, used when the preview is scaled up to fill unloaded cells and
     * when the whole PDF preview is drawn.
     */
    protected final Paint mPaintFilter = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Black text at size 50 for the watermark title, drawn onto a copy of the rendered buffer.
     */
    protected final Paint mPaintWaterMark = new Paint();
    /**
     * Alpha of 3 out of 255, so the watermarked copy is blended over the render very faintly.
     */
    protected final Paint mPaintWaterMarkBitmap = new Paint();
    /**
     * Fill color for the current article's rects, read from resources in the constructor.
     */
    private final Paint mPaintHighlightArticle = new Paint();
    // endregion

    // region Drawables
    protected final Drawable mBoundLine;
    /**
     * Glow drawn from the edge inward on overscroll; mBoundLine is drawn as a 10 px strip along
     * its top.
     */
    protected final Drawable mOverscrollGlow;
    //endregion

    protected boolean mDrawTopBound;
    /**
     * onDraw tests the left flag before the right one and the top flag before the bottom one, so
     * at most one horizontal and one vertical glow is drawn in a frame.
     */
    protected boolean mDrawBottomBound;
    protected boolean mDrawRightBound;
    protected boolean mDrawLeftBound;
    protected boolean mHighlightCurrentArticle;
    /**
     * Glow offsets that EdgeAnimation sets to plus or minus 100 and then shrinks toward zero every
     * frame; onDraw uses half of the X value for the side glows.
     */
    protected float mEdgeAnimationX;
    protected float mEdgeAnimationY;
    /**
     * Current zoom, from page layout units to screen pixels; the display box compares it with its
     * default scale to decide whether the view is in zoom mode.
     */
    protected float mCurrentScale;
    /**
     * Screen position of the content's top-left corner; scrolling into the page makes mX and mY
     * negative, and settling brings a positive value back to the resting place.
     */
    protected float mX;
    protected float mY;
    /**
     * Delta of the last scroll step; it picks the direction of the edge glows and tells
     * adjustPosition which way a drag past the edge turns the page.
     */
    protected float mScrollX;
    protected float mScrollY;
    /**
     * Animated by ZoomAnimation toward VERTICAL_MAX_MARGIN when the scale shrinks and toward 0
     * when it grows.
     */
    protected float mVerticalMargin;
    /**
     * Time of the last scroll step; canHandleArticleLongTap refuses long taps within 600 ms of it.
     */
    protected long mLastTimeScrollPositionChanged;
    protected boolean mNewPageSelected;
    /**
     * True during a pinch or a zoom animation; it suppresses tile updates, edge glows, search
     * highlights, comment bubbles on image pages and long taps.
     */
    protected boolean mScaling;

    /**
     * Whether the user settled on the fit-width scale; onScaleEnd updates it and stores it through
     * saveFitWidth.
     */
    protected boolean mIsFitWidth;
    protected boolean mIsRightToLeftOrientation;

    /**
     * Receiver of page, article and link events; onScrollPositionChanged, showNext, showPrev and
     * handleLongTap call it without a null check, so it must be set before those run.
     */
    private Listener mListener;
    /**
     * Time at which scaling last started, not when it ended; the long-tap guard measures from it.
     */
    protected long lastScalingTime;
    /**
     * False while a view animation runs on this view; PageDisplayPDF requests new tiles only while
     * it is true.
     */
    private boolean mCanUpdateTiles = true;

    /**
     * Article drawn with the highlight paint when mHighlightCurrentArticle is set; key navigation
     * and setHighlightCurrentArticle change it.
     */
    protected Article mCurrentArticle;

    /**
     * Background passed to the PDF renderer and used to fill a PDF page whose document exists but
     * has nothing drawn yet; setBackgroundColor replaces it.
     */
    private int mBackgroundColor = Color.WHITE;
    private int mWhitespaceColor = Color.LTGRAY;
    /**
     * Fill for a PDF page with nothing drawn when its document is not available yet; the
     * whitespace paint below fills the white rect under every image page.
     */
    private Paint mWhitespacePaint = new Paint();
    private final Paint mBackgroundPaint = new Paint();
    private final Paint whitespace = new Paint();
    /**
     * Current search term; drawWordHiglight marks its occurrences once it has at least three
     * characters after trimming.
     */
    private String mSearchText;

    private String TAG = getClass().getSimpleName();
    /**
     * Pending background cache writes; every access synchronizes on the list itself, cacheFile
     * keeps it short and clearCacheList cancels all of them.
     */
    private final List<CacheSubscription> mCacheSubscriptionList = new ArrayList<>();

    /**
     * Resource flag read once when the view is created.
     */
    protected Boolean mNewspaperViewFitsSystemWindows = getContext().getResources().getBoolean(R.bool.newspaper_view_fits_system_windows);
    /**
     * Registered with the context while the view is attached; on a memory trim it drops pending
     * highlight animation starts and cancels pending cache writes.
     */
    private final ComponentCallbacks2Ex mComponentCallbacks = new ComponentCallbacks2Ex() {
        @Override
        public void onTrimMemory(int level) {
            clearHighlightsAnimationStarts();
            clearCacheList();
        }
    };

    /**
     * Holds the subscriptions that start highlight animations; it is cleared on memory trim, on
     * detach and on recycle.
     */
    protected CompositeDisposable mHighlightsAnimationStartDisposable;

    /**
     * Time-based gate on touch and key input; animations that must not be interrupted disable it
     * for their duration.
     */
    private final TouchEventTrigger mTouchEvent = new TouchEventTrigger();
    /**
     * Builds the watermark text for a service from the reading settings; used only when the
     * settings ask for a watermark.
     */
    private Watermarks watermarks;

    abstract protected PageDisplayView getPageDisplayView();

    /**
     * Makes the view focusable so it can take key navigation, loads the edge drawables, and sets
     * up the paints; the article highlight color comes from the service locator's context
     * resources.
     */
    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        mHighlightsAnimationStartDisposable = new CompositeDisposable();


        Resources resources = getResources();
        mBoundLine = resources.getDrawable(R.drawable.overscroll_edge);
        mOverscrollGlow = resources.getDrawable(R.drawable.overscroll_glow);

        mPaintHighlightArticle.setColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.highlight_article));
        mBackgroundPaint.setColor(mBackgroundColor);
        mWhitespacePaint.setColor(mWhitespaceColor);
        whitespace.setColor(Color.WHITE);
        mPaintWaterMark.setColor(Color.BLACK);
        mPaintWaterMark.setTextSize(50);
        mPaintWaterMarkBitmap.setAlpha(3);

        watermarks = new Watermarks(ServiceLocator.getInstance().getAppConfiguration().getReadingSettings());
    }

    public Page getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Turns the system window insets into view padding, adding the extra top and bottom padding
     * from ViewUtils; the super result is returned unchanged. getViewWidth, getViewHeight and the
     * edge glows all read this padding.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int paddingTop = ViewUtils.getPaddingTop();
        int paddingBottom = ViewUtils.getPaddingBottom();
        WindowInsets result = super.onApplyWindowInsets(insets);
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() + paddingTop, insets
            .getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom() + paddingBottom);
        return result;
    }

    /**
     * Returns the content offset mX instead of View's own position, so any caller of getX on this
     * view gets the pan position.
     */
    @Override
    public float getX() {
        return mX;
    }


    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    /**
     * Left edge of the previous sibling page: content left minus the gap minus that sibling's
     * width at its default scale. It is 0 without a sibling or when the sibling has no width; for
     * example mX = -50, a 12 px gap and a 600 px sibling give -662.
     */
    public float getSiblingPrevX() {
        if (getSiblingBoxPrev() == null || getSiblingBoxPrev().getPageViewWidth() <= 0) {
            return 0;
        }

        return mX - DELIMETER_WIDTH - getSiblingBoxPrev().getPageViewWidth(getSiblingBoxPrev().getDefaultScale(mIsFitWidth));
    }


    /**
     * Right edge of the current page box plus the gap, at the current scale; this is where the
     * next sibling starts.
     */
    public float getDisplayBoxXRight() {
        return mX + DELIMETER_WIDTH + getDisplayBox().getPageViewWidth(mCurrentScale);
    }

    protected abstract PageDisplayView getSiblingBoxPrev();


    /**
     * Same position as getDisplayBoxXRight, but 0 when there is no next sibling or it has no
     * width.
     */
    public float getSiblingNextX() {
        if (getSiblingBoxNext() == null || getSiblingBoxNext().getPageViewWidth() <= 0) {
            return 0;
        }

        return mX + DELIMETER_WIDTH + getDisplayBox().getPageViewWidth(mCurrentScale);
    }

    /**
     * Width of the next sibling at its own default scale, 0 when it is missing or empty.
     */
    public float getSiblingNextWidth() {
        if (getSiblingBoxNext() == null || getSiblingBoxNext().getPageViewWidth() <= 0) {
            return 0;
        }

        return getSiblingBoxNext().getPageViewWidth(getSiblingBoxNext().getDefaultScale(mIsFitWidth));
    }


    protected abstract PageDisplayView getSiblingBoxNext();

    protected abstract void handleLongPress(MotionEvent e);

    protected abstract void initGestures();

    public abstract void initPageDisplay();

    public abstract PageDisplayView getDisplayBox();

    /**
     * Vertical offset that centers a page shorter than the visible height: half the leftover
     * space, never negative. A 1000 px view with 100 px of padding and a 600 px page gives (1000 -
     * 100 - 600) / 2 = 150.
     */
    protected float getExtraPaddingTop(Page page, float scale) {
        if (page != null) {
            float height = page.getRect().height * scale;
            return Math.max(0, (getMeasuredHeight() - (getPaddingTop() + getPaddingBottom()) - height) / 2);
        } else {
            return 0;
        }
    }

    /**
     * Sets top and bottom padding with left and right set to 0, and moves mY by the old top
     * padding minus the new one, but only when the content is scrolled further than the new top
     * padding. Outside zoom mode the scale and x go back to the display box defaults and y is
     * clamped again.
     */
    public void setPaddingTop(int paddingTop, int paddingBottom) {
        int deltaPaddingTop = getPaddingTop() - paddingTop;
        setPadding(0, paddingTop, 0, paddingBottom);

        if (Math.abs(mY) > Math.abs(getPaddingTop())) {
            mY += deltaPaddingTop;
        }

        // The scale must be recalculated for the new padding before the default scale is read
        // below.
        getDisplayBox().recalculateScale();
        if (!isInZoomMode()) {
            mCurrentScale = getDisplayBox().getDefaultScale(getDisplayBox().isFitWidth());
            mX = getDisplayBox().getCenterDx();
            updateY();

        }
        invalidate();
    }

    /**
     * Draws search-term highlights on one page. It is skipped while scaling, without a page, or
     * when the trimmed term has fewer than three characters. The page index is built lazily on the
     * display; its filter returns word rects in page units, which are scaled and shifted into
     * screen space here.
     */
    protected void drawWordHiglight(BasePageDisplay display, Canvas canvas, Page page, float left, float top, float scale) {
        if (isScaling() ||
            page == null ||
            TextUtils.isEmpty(mSearchText)) return;

        String searchText = mSearchText.trim();
        if (searchText.length() < 3) return;

        if (display.mPageIndex == null) {
            display.mPageIndex = new PageIndex();
        }

        List<RectF> words = display.mPageIndex.filter(BaseRenderView.this, page, searchText);
        if (words != null && !words.isEmpty()) {
            HighlightItem item = new HighlightItem(2);
            for (RectF rect : words) {
                item.draw(canvas, new RectF(left + rect.left * scale, top + rect.top * scale,
                    left + rect.right * scale,
                    top + rect.bottom * scale), scale, 1.0f);
            }
        }
    }

    /**
     * Draws only the overscroll glows; page content is drawn elsewhere. The canvas is rotated so
     * that one routine, which draws a horizontal glow along the top, serves all four sides.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawLeftBound) {
            canvas.save();
            // Moves the origin to the bottom-left and rotates by -90 degrees, so the glow runs up
            // the left side across the height inside the padding.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
            drawEdge(canvas, getPaddingTop(), 0, getHeight() - getPaddingTop() - getPaddingBottom(),
                (int) (mEdgeAnimationX / 2));
            canvas.restore();
        } else if (mDrawRightBound) {
            canvas.save();
            // For the right side, rotates by 90 degrees about a point pushed right by half the
            // animated X offset.
            canvas.translate(getWidth() + (int) (mEdgeAnimationX / 2), 0);
            canvas.rotate(90);
            drawEdge(canvas, getPaddingTop(), (int) (mEdgeAnimationX / 2),
                getHeight() - getPaddingTop() - getPaddingBottom(),
                0);
            canvas.restore();
        }
        if (mDrawTopBound) {
            drawEdge(canvas, 0, getPaddingTop(), getWidth(), getPaddingTop() + (int) (mEdgeAnimationY));
        } else if (mDrawBottomBound) {
            canvas.save();
            // For the bottom, rotates by 180 degrees around the bottom-right corner, shifted by
            // the animated Y offset.
            canvas.translate(getWidth(), getHeight() + (int) (mEdgeAnimationY));
            canvas.rotate(-180);
            drawEdge(canvas, 0, getPaddingBottom() + (int) (mEdgeAnimationY), getWidth(), getPaddingBottom());
            canvas.restore();
        }
    }

    /**
     * Sets the glow to the given bounds and draws a 10 px line along its top; the layout top
     * margin is subtracted, so the view's layout params must be MarginLayoutParams or the cast
     * fails.
     */
    private void drawEdge(Canvas canvas, int left, int top, int right, int bottom) {
        top = top - ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
        mOverscrollGlow.setBounds(left, top, right, bottom);
        mBoundLine.setBounds(left, top, right, top + 10);

        mOverscrollGlow.draw(canvas);
        mBoundLine.draw(canvas);
    }

    /**
     * View animations block tile updates from their start until they end or are cleared, so PDF
     * tiles are not requested for intermediate positions.
     */
    @Override
    protected void onAnimationStart() {
        mCanUpdateTiles = false;
        super.onAnimationStart();
    }

    @Override
    public void clearAnimation() {
        mCanUpdateTiles = true;
        super.clearAnimation();
    }

    /**
     * Redraws after an animation ends so that PageDisplayPDF can request tiles for the final
     * position.
     */
    @Override
    protected void onAnimationEnd() {
        mCanUpdateTiles = true;
        super.onAnimationEnd();
        invalidate();
    }

    @Override
    public void startAnimation(Animation animation) {
        mCanUpdateTiles = false;
        super.startAnimation(animation);
    }

    protected boolean isPdf() {
        return mIsPdf;
    }

    public void setPdf(boolean isPdf) {
        this.mIsPdf = isPdf;
    }

    /**
     * Resolves a long tap at page coordinates (x, y) to an article and reports it with the screen
     * point and the page number. For each article in order it tests the title rects, then the
     * annotation rects, then the body rects; only when no article matches does a second pass test
     * image rects. A page without articles, or a miss, reports a null article. Points exactly on a
     * rect edge count as hits.
     */
    protected void handleLongTap(MotionEvent e, Page page, float x, float y) {
        List<Article> articles = page.getArticles();
        Article article = null;

        if (articles == null || articles.size() <= 0) {
            mListener.onArticleLongTap(article, new PointF(e.getX(), e.getY()), page.getNumber());
            return;
        }
        for (Article resultArticle : articles) {
            TextBlock title = resultArticle.getTitle(false);
            if (title != null && title.getRects() != null) {
                for (LayoutRect layoutRect : title.getRects()) {
                    if (x < layoutRect.x || x > layoutRect.x + layoutRect.width || y < layoutRect.y
                        || y > layoutRect.y + layoutRect.height) {
                        continue;
                    } else {
                        mListener.onArticleLongTap(resultArticle, new PointF(e.getX(), e.getY()),
                            page.getNumber());
                        return;
                    }
                }
            }
            if (resultArticle.getAnnotation() != null && resultArticle.getAnnotation().getRects() != null) {
                for (LayoutRect layoutRect : resultArticle.getAnnotation().getRects()) {
                    if (x < layoutRect.x || x > layoutRect.x + layoutRect.width || y < layoutRect.y
                        || y > layoutRect.y + layoutRect.height) {
                        continue;
                    } else {
                        mListener.onArticleLongTap(resultArticle, new PointF(e.getX(), e.getY()),
                            page.getNumber());
                        return;
                    }
                }
            }
            for (LayoutRect layoutRect : resultArticle.getRects()) {
                if (x < layoutRect.x || x > layoutRect.x + layoutRect.width || y < layoutRect.y
                    || y > layoutRect.y + layoutRect.height) {
                    continue;
                } else {
                    mListener.onArticleLongTap(resultArticle, new PointF(e.getX(), e.getY()), page.getNumber());
                    return;
                }
            }
        }
        // Images are tested only after every article's text areas, so text wins where an image
        // overlaps another article's text.
        for (Article resultArticle : articles) {
            for (Image image : resultArticle.getImages()) {
                if (image.getRect() == null) {
                    continue;
                }
                LayoutRect imgRect = image.getRect();
                if (x < imgRect.x || x > imgRect.x + imgRect.width || y < imgRect.y
                    || y > imgRect.y + imgRect.height) {
                    continue;
                }
                mListener.onArticleLongTap(resultArticle, new PointF(e.getX(), e.getY()), page.getNumber());
                return;
            }
        }
        mListener.onArticleLongTap(article, new PointF(e.getX(), e.getY()), page.getNumber());
    }

    /**
     * Sets or clears the highlighted article and redraws; drawHighlightCurrentArticle draws it.
     */
    public void setHighlightCurrentArticle(boolean isHighlight, Article currentArticle) {
        mHighlightCurrentArticle = isHighlight;
        mCurrentArticle = currentArticle;
        invalidate();
    }

    /**
     * Fills each body rect and each annotation rect of the current article, scaled to screen
     * pixels and shifted by the given offsets, with the highlight paint. Nothing is drawn unless
     * highlighting is on and an article is set.
     */
    protected void drawHighlightCurrentArticle(Canvas canvas, float scrollX, float scrollY, float scale) {
        if (mHighlightCurrentArticle && mCurrentArticle != null) {
            if (mCurrentArticle.getRects() != null
                && mCurrentArticle.getRects().size() > 0) {
                List<LayoutRect> rects = mCurrentArticle.getRects();
                if (rects.size() > 0) {
                    for (LayoutRect layoutRect : rects) {
                        RectF rect = layoutRect.getRectF(scale);
                        rect.offset(scrollX, scrollY);
                        canvas.drawRect(rect, mPaintHighlightArticle);
                    }
                }
            }
            if (mCurrentArticle.getAnnotation() != null && mCurrentArticle.getAnnotation().getRects() != null) {
                for (LayoutRect layoutRect : mCurrentArticle.getAnnotation().getRects()) {
                    RectF rect = layoutRect.getRectF(scale);
                    rect.offset(scrollX, scrollY);
                    canvas.drawRect(rect, mPaintHighlightArticle);
                }
            }
        }
    }

    protected void disableOnTouchEvents(long ms) {
        mTouchEvent.disable(ms);
    }

    protected boolean isTouchEventEnabled() {
        return mTouchEvent.isEnabled();
    }

    public boolean isRightToLeftOrientation() {
        return mIsRightToLeftOrientation;
    }

    public void setRightToLeftOrientation(boolean isRightToLeftOrientation) {
        this.mIsRightToLeftOrientation = isRightToLeftOrientation;
    }

    /**
     * Stamps the time when scaling starts; clearing the flag leaves the stamp, so the long-tap
     * guard measures from the start of scaling.
     */
    protected void setIsScaling(boolean isScaling) {
        mScaling = isScaling;
        if (isScaling) {
            lastScalingTime = System.currentTimeMillis();
        }
    }

    protected boolean isScaling() {
        return mScaling;
    }

    /**
     * Allows an article long tap only when not scaling, more than 600 ms after scaling last
     * started and after the last scroll step, and when no animation is running on the view.
     */
    protected boolean canHandleArticleLongTap() {
        return !isScaling() &&
            Math.abs(lastScalingTime - System.currentTimeMillis()) > ARTICLE_LONG_TAP_TIMEOUT &&
            Math.abs(mLastTimeScrollPositionChanged - System.currentTimeMillis()) > ARTICLE_LONG_TAP_TIMEOUT &&
            (getAnimation() == null || getAnimation().hasEnded());
    }

    public void setController(PdfDocumentController controller) {
        mController = controller;
    }

    /**
     * Only positive values pass. A color whose top alpha bit is set is negative as an int and is
     * ignored, so a plain RGB value such as 0x00F0F0F0 is expected, which becomes 0xFFF0F0F0.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (backgroundColor > 0) {
            // force an opaque alpha channel
            mBackgroundColor = backgroundColor + 0xFF000000;
            mBackgroundPaint.setColor(mBackgroundColor);
        }
    }


    /**
     * Stamps the scroll time for the long-tap guard, reports to the reading-map listener at most
     * once per 2000 ms, and passes the new mX to the listener on every call.
     */
    public void onScrollPositionChanged() {
        mLastTimeScrollPositionChanged = System.currentTimeMillis();
        if (System.currentTimeMillis() - mLastTimeReadingMapReported > READINGMAP_SCROLL_REPORT_DURATION) {
            if (mReadingMapListener != null) {
                mReadingMapListener.onScroll();
            }
            mLastTimeReadingMapReported = System.currentTimeMillis();
        }
        mListener.onScroll(mX);
    }

    public abstract NewspaperFrame.Page[] getRenderViewReadingMapData();

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setReadingMapListener(ReadingMapListener listener) {
        mReadingMapListener = listener;
    }

    /**
     * Resolves a tap in this order: comment bubbles, then link highlights (both only when handles
     * are active, the display has something drawn, and the activity allows the item to be drawn),
     * then the dots menu rect, then a plain page click. Returns true when a listener was called.
     */
    protected boolean handleSingleTap(BasePageDisplay display, float screenX, float screenY, boolean isPageClick,
                                      boolean isHandleActive) {
        if (isHandleActive && display.hasAnythingToDraw()) {
            if (mListener != null && display.mCommentsBubbles != null) {
                for (CommentsBubbleView cb : display.mCommentsBubbles) {
                    if (BasePageDisplay.canDrawItem((BaseActivity) NavigationController.getActivity(
                        getContext()), cb) && cb.intersects(screenX, screenY, mCurrentScale)) {
                        mListener.onCommentClicked((Article) cb.getActiveObject());
                        return true;
                    }
                }
            }
            if (mListener != null && display.mHighlightItems != null) {
                for (HighlightItem it : display.mHighlightItems) {
                    if (BasePageDisplay.canDrawItem((BaseActivity) NavigationController.getActivity(
                        getContext()), it) && it.intersects(screenX, screenY, mCurrentScale)) {
                        mListener.onLinkClicked(it.getActiveObject());
                        return true;
                    }
                }
            }
        }

        // The tap is shifted by the pan offset, the centering padding and the top padding before
        // it is tested against the dots menu rect; the shifted point is what the listener
        // receives.
        float x = screenX + mX;
        float y = screenY + getExtraPaddingTop(mCurrentPage, mCurrentScale) + getPaddingTop();
        if (mListener != null && display.getDotsMenuRect().contains(x, y)) {
            mListener.onArticleLongTap(null, new PointF(x, y), display.mPage.getNumber());
            return true;
        }

        if (mListener != null && isPageClick) {
            mListener.onPageClicked(display.mPage);
            return true;
        }
        return false;
    }

    /**
     * Stores the user's zoom per view class and issue id in the custom preferences. A positive
     * scale below the fit-width scale is not stored, zero or less removes the entry, and nothing
     * happens without a current page.
     */
    public void saveZoom(float scale) {
        if (mCurrentPage == null || (scale > 0 && scale < getDisplayBox().getFitWidthScale())) {
            return;
        }
        SharedPreferences pref = ServiceLocator.getInstance().getUserSettings().getCustom();
        String key = ("Zoom" + getClass().getName()) + mCurrentPage.getLayout().getMyLibraryItem().getCid();
        if (scale <= 0) {
            pref.edit().remove(key).apply();
        } else {
            pref.edit().putFloat(key, scale).apply();
        }
    }

    /**
     * Scale for entering zoom mode: the stored value for this class and issue, else DPI times the
     * page's first zoom scale over 100, and never less than 10% above the current scale. A current
     * scale of 1.0 with a stored 1.05 gives 1.1.
     */
    public float getSavedZoom() {
        float scale;
        scale = GlobalConfiguration.DPI * mCurrentPage.getZoomScales()[0] / 100f;
        if (mCurrentPage != null) {
            String key = ("Zoom" + getClass().getName()) + mCurrentPage.getLayout().getMyLibraryItem().getCid();
            scale = ServiceLocator.getInstance().getUserSettings().getCustom().getFloat(key, scale);
        }
        if (scale <= 0) {
            scale = GlobalConfiguration.DPI * mCurrentPage.getZoomScales()[0] / 100f;
        }
        if (scale < mCurrentScale * 1.1) {
            scale = mCurrentScale * 1.1f;
        }
        return scale;
    }

    /**
     * Picks the page of a two-page spread that dominates the view in zoom mode. Outside zoom mode
     * it returns mCurrentPage, and in single page mode the first display's page. Otherwise the
     * left page wins while the shift plus max(100, 40% of the width) is still less than its scaled
     * width: a 1000 px left page, a 1000 px view and a 500 px shift give 500 + 400 = 900 < 1000,
     * so the left page is returned.
     */
    protected Page getVisiblePage(PageDisplayView displayBox) {
        if (mCurrentPage == null || !isInZoomMode()) {
            return mCurrentPage;
        }
        final int centerDx = (int) (mX - displayBox.getCenterDx());
        BasePageDisplay[] pageDisplay = displayBox.getPageDisplay();
        final BasePageDisplay now = pageDisplay[0];
        final BasePageDisplay next = pageDisplay.length > 1 ? pageDisplay[1] : null;
        if (isSinglePageMode()) {
            return now.mPage;
        }
        final boolean isPageVisible = now.mPage != null && Math.abs(centerDx) <= (now.mPage.getRect().width * mCurrentScale);
        final boolean isLeftPageVisible =
            now.mPage != null && isPageVisible && (Math.abs(centerDx) + Math.max(100, (float) getWidth() * 0.4f)) < (now.mPage.getRect().width * mCurrentScale);
        if (now.mPage != null && isLeftPageVisible && (isPageVisible || Math.abs(Math.abs(mX) - (now.mPage.getRect().width * mCurrentScale)) < 75 * mCurrentScale)) {
            return now.mPage;
        }
        return next.mPage;
    }


    /**
     * Settles the view after a gesture. Outside zoom, a drag past the page edge by more than the
     * threshold turns to the previous or next page. After a fling in zoom mode with smart zoom on,
     * it finds the layout block nearest the visible spot and drops it when it lies behind the
     * fling direction. getAdjustmentX and getAdjustmentY then give the correction. If either is at
     * least 1 px, a ScrollAnimation runs and it returns true; otherwise it only redraws and
     * returns false.
     */
    protected boolean adjustPosition(PageDisplayView displayBox, AdjustPositionParams params) {
        boolean isFling = params.fling;
        boolean isZoom = params.zoom;

        int centerDx = (int) calculateScrollXAdjustment(displayBox);
        if (!isZoom) {
            // The threshold is the smaller of SCROLL_NEXT_MIN_SHIFT and a quarter of the view
            // width; on the first page of a spread the panel offset is added to the shift before
            // comparing.
            int threshold = Math.min(SCROLL_NEXT_MIN_SHIFT, getViewWidth() / SCROLL_NEXT_PART_OF_SCREEN);
            if (isPanelVisible(displayBox)) {
                centerDx += calculatePanelOffset(displayBox);
            }
            // A positive mScrollX means the last step moved the content right, toward the previous
            // page; the test for the next page measures the empty space right of the content.
            if (mScrollX > 0 && centerDx > threshold) {
                if (showPrev()) {
                    return true;
                }
            } else if (mScrollX < 0
                && (getViewWidth() - (centerDx + displayBox.getPageViewWidth() + (displayBox.getCenterDx() * 2)) > threshold)) {
                if (showNext()) {
                    return true;
                }
            }
        }

        LayoutRect rect = null;
        Page page = null;
        if (mCurrentPage != null && isFling && ServiceLocator.getInstance().getUserSettings().isSmartZoomEnabled() && isInZoomMode()) {
            page = getVisiblePage(displayBox);
            PointF currentPageLocation = getPageLocation(page);
            if (page != null) {
                rect = page.getNearLayout(this, mCurrentScale, currentPageLocation.x, currentPageLocation.y);
                if (rect != null && params.scrollX != null) {
                    if ((params.scrollX < 0 && rect.getRect().left < currentPageLocation.x) || (params.scrollX > 0 && rect.getRect().left > currentPageLocation.x)) {
                        rect = null;
                    }
                }
            }
        }

        float adjustmentX = getAdjustmentX(displayBox, page, rect);
        float adjustmentY = getAdjustmentY();

        int animationTimeSum = 0;
        // The int casts make any correction below one pixel count as none.
        if ((int) adjustmentX != 0 || (int) adjustmentY != 0) {
            clearAnimation();
            ScrollAnimation scrollAnimation = new ScrollAnimation(adjustmentX, adjustmentY);
            // Aligning to a layout block takes 150 ms longer than a plain settle.
            animationTimeSum += rect != null ? 150 : 0;
            animationTimeSum += SCROLL_ANIMATION_DURATION;
            scrollAnimation.setDuration(animationTimeSum);
            scrollAnimation.setInterpolator(new DecelerateInterpolator());
            // A settle that must not be cancelled also blocks touch for the length of its
            // animation.
            if (!params.cancelable) {
                disableOnTouchEvents(scrollAnimation.getDuration());
            }
            startAnimation(scrollAnimation);
            return true;
        } else {
            invalidate();
        }
        return false;
    }

    /**
     * The panel beside the first page of a spread applies only outside zoom mode and not in single
     * page mode.
     */
    private boolean isPanelVisible(PageDisplayView displayBox) {
        return !isSinglePageMode() && isFirstPageInNewspaper(displayBox) && !isInZoomMode();
    }

    /**
     * Top-left of the visible area in page units of the given page. With mX >= 0, x is 0. When the
     * page is the right half of a spread, the left page's scaled width is added to mX first: mX =
     * -1200, scale 2 and a 500-unit left page give |(-1200 + 1000) / 2| = 100.
     */
    protected PointF getPageLocation(Page page) {
        BasePageDisplay[] pageDisplay = getDisplayBox().getPageDisplay();

        if (mX >= 0) {
            return new PointF(0, Math.abs(mY / mCurrentScale));
        }

        final BasePageDisplay next = pageDisplay.length > 1 && pageDisplay[0].mPage != null ? pageDisplay[1] : null;

        if (page != null && next != null && next.mPage == page) {
            return new PointF(Math.abs((mX + mCurrentPage.getRect().width * mCurrentScale) / mCurrentScale),
                Math.abs(mY / mCurrentScale));
        } else {

            return new PointF(Math.abs(mX / mCurrentScale), Math.abs(mY / mCurrentScale));
        }


    }


    /**
     * Horizontal correction to animate. With a target block, it aims to put the block's left edge
     * 5 units from the view's left (right pages also skip the left page's width) and uses that
     * only while it stays within the content. Otherwise it clamps by the layout: single pages or
     * pages other than the first use the content's right limit or its centered place, and the
     * first page uses the panel offset and reading direction.
     */
    protected float getAdjustmentX(PageDisplayView displayBox, Page page, LayoutRect rect) {
        float adjustmentX;
        if (mCurrentPage == null) {
            adjustmentX = 0;
        } else {
            int viewWidth = getViewWidth();

            float scrollXAdjustment = calculateScrollXAdjustment(displayBox);

            if (page != null && rect != null && scrollXAdjustment != 0 && Math.abs(scrollXAdjustment) != Math
                .abs(displayBox.getPageViewWidth(mCurrentScale) - getWidth())) {

                float x = rect.x;

                float panelOffset = 0;

                if (page.getLayout().isRightToLeft()) {
                    // Right-to-left layouts align the block to the right side instead: the view
                    // width in page units minus the block width minus 15 units.
                    panelOffset = this.getWidth() / this.mCurrentScale - rect.width - 15;
                }

                if (page.isLeftPage() || isSinglePageMode() || isFirstPageInNewspaper(displayBox)) {
                    adjustmentX = -((x - 5) * mCurrentScale + scrollXAdjustment) + (panelOffset * mCurrentScale);
                } else {
                    adjustmentX =
                        -(((x + mCurrentPage.getRect().width - 10) * mCurrentScale + scrollXAdjustment) + 10)
                            + (panelOffset * mCurrentScale);
                }

                // aX is the resulting shift from the resting place; the block target is kept only
                // when it does not pass the start and the view plus 10 scaled pixels still fit
                // inside the content.
                float aX = adjustmentX + scrollXAdjustment;
                boolean spaceForRect = (Math.abs(aX) + getWidth() + (10 * mCurrentScale)) <= displayBox.getPageViewWidth(
                    mCurrentScale);
                if (adjustmentX != 0 && aX <= 0 && spaceForRect) {
                    return adjustmentX;
                }
            }

            int pageWidth = displayBox.getPageViewWidth();
            boolean isInZoomMode = isInZoomMode();
            int centerDx = displayBox.getCenterDx();
            float panelOffset = calculatePanelOffset(displayBox);


            // Zoomed content whose right edge has moved past the view's right edge is pulled back
            // to that limit: with a 1000 px view, a 1600 px page and a -700 shift, the limit is
            // -600 and the correction is +100. Any other non-positive zoomed shift gives the
            // centering offset, and any other shift is undone completely.
            if (isSinglePageMode() || !isFirstPageInNewspaper(displayBox)) {
                if (!(scrollXAdjustment > 0) && isInZoomMode) {
                    if (scrollXAdjustment < (viewWidth - pageWidth)) {
                        adjustmentX = (viewWidth - pageWidth) - scrollXAdjustment;
                    } else {
                        adjustmentX = centerDx;
                    }
                } else {
                    adjustmentX = -scrollXAdjustment;
                }
            } else {

                // In right-to-left order the newspaper starts at the last display page: a positive
                // mX is undone, and when unzoomed a page that fits together with its panel is
                // moved back by the centering offset.
                if (mIsRightToLeftOrientation) {
                    if (isInZoomMode) {
                        adjustmentX = 0;
                        if (mX > 0) {
                            adjustmentX = -mX;
                        }
                    } else {
                        adjustmentX = 0;
                        if (mX > 0) {
                            adjustmentX = -mX;
                        } else if (!((pageWidth + panelOffset) > viewWidth)) {
                            adjustmentX = -centerDx;
                        }
                    }
                } else {
                    // Left-to-right first page: when zoomed the right edge may not pass the view's
                    // right side; when unzoomed the content moves so its right edge meets the
                    // view's right edge whenever there is room, so a 1000 px view, a 600 px page,
                    // a 200 px panel and no shift give +200.
                    if (isInZoomMode) {
                        final float maxX = viewWidth - pageWidth;
                        adjustmentX = 0;
                        if (scrollXAdjustment < maxX) {
                            adjustmentX = maxX - scrollXAdjustment;
                        }
                    } else {
                        final float maxX = viewWidth - pageWidth - panelOffset - scrollXAdjustment;
                        adjustmentX = 0;
                        if (maxX > 0) {
                            adjustmentX = maxX;
                        }
                    }
                }


            }


        }

        return adjustmentX;
    }

    /**
     * Pan offset measured from the resting place: the panel offset when the first-page panel is
     * shown, otherwise the display box's centering offset.
     */
    private float calculateScrollXAdjustment(PageDisplayView displayBox) {
        return mX - (isPanelVisible(displayBox) ? calculatePanelOffset(displayBox) : displayBox.getCenterDx());
    }

    /**
     * In right-to-left order the first page of the newspaper is the display box's last page.
     */
    private boolean isFirstPageInNewspaper(PageDisplayView displayBox) {
        return mIsRightToLeftOrientation ? displayBox.isLastPage() : displayBox.isFirstPage();
    }

    /**
     * Vertical correction: a positive mY goes back to 0, and a bottom edge above the visible
     * bottom goes back down to it; anything in between gives 0. A visible height of 800, a 1000 px
     * page and mY = -300 make the limit -200, so the correction is +100.
     */
    protected float getAdjustmentY() {
        float adjustmentY;

        if (mCurrentPage == null) {
            adjustmentY = 0;
        } else {
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (mY > 0) {
                adjustmentY = -mY;
            } else if (mY < (viewHeight - mCurrentPage.getRect().height * mCurrentScale)) {
                adjustmentY = (viewHeight - mCurrentPage.getRect().height * mCurrentScale) - mY;
            } else {
                adjustmentY = 0;
            }
        }

        return adjustmentY;
    }

    /**
     * Snapshot of position, scale and modes for restoreRenderViewState; it returns null when there
     * is no display box.
     */
    public RenderViewState getRenderViewState() {
        RenderViewState state = new RenderViewState();
        state.mX = mX;
        state.mY = mY;
        state.mCurrentScale = mCurrentScale;
        state.isInZoomMode = isInZoomMode();
        state.isSinglePageMode = isSinglePageMode();
        state.displayBoxWidth = getDisplayBoxWidth();
        state.displayBox = getDisplayBox();
        state.viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (state.displayBox == null) {
            return null;
        }
        state.mPage = getCurrentPage(state);
        return state;
    }

    /**
     * Chooses the page to restore. Single page mode and spreads with one empty side return the
     * filled side, and unzoomed right-to-left spreads return the right page. When zoomed, once
     * |mX| passes the left page's width minus a quarter of the view width the right page is
     * chosen, and within a sixth the saved mX snaps to the right page's start: with a 1000 px left
     * page and a 1200 px view, 750 picks the right page and 850 also snaps mX to -1000.
     */
    private Page getCurrentPage(RenderViewState state) {
        BasePageDisplay[] pageDisplay = state.displayBox.getPageDisplay();
        final BasePageDisplay now = pageDisplay[0];
        final BasePageDisplay details = (pageDisplay.length > 1) ? pageDisplay[1] : null;

        if (isSinglePageMode()) {
            return now.mPage;
        }

        if (now.mPage == null && details != null) {
            return details.mPage;
        }

        if (details != null && details.mPage == null) {
            return now.mPage;
        }
        boolean isRightToLeft = now.mPage.getLayout().isRightToLeft();

        if (isInZoomMode()) {
            if (Math.abs(mX) >= (now.mPage.getRect().width * mCurrentScale)) {
                return details.mPage;
            } else if (Math.abs(mX) >= ((now.mPage.getRect().width * mCurrentScale) - (getMeasuredWidth() / 4f))) {
                if (Math.abs(mX) >= ((now.mPage.getRect().width * mCurrentScale) - (getMeasuredWidth() / 6f))) {
                    state.mX = -1 * (now.mPage.getRect().width * mCurrentScale);
                }
                return details.mPage;
            } else {
                return now.mPage;
            }
        } else {
            if (isRightToLeft) {
                return details.mPage;
            } else {
                return now.mPage;
            }
        }
    }

    /**
     * Animated zoom around a tapped point or to an article; the point is first converted to page
     * units. With no direction it toggles: unzoomed goes to the saved zoom, zoomed goes back to
     * the default scale. "in" goes to fit width, then doubles up to the maximum; "out" halves down
     * to fit width, then goes to the minimum. When zoomed, a zoom more than 1.7 times the default
     * is saved first. Returns false only when no scale was chosen.
     */
    public boolean handleDoubleTap(PageDisplayView displayBox, boolean isFitWidth, Article article, float screenX, float screenY,
                                   String direction) {
        if (mCurrentPage == null) {
            return true;
        }

        float x = (screenX - mX) / mCurrentScale;
        float y = ((screenY - mY) - getPaddingTop()) / mCurrentScale;
        if (isInZoomMode()) {
            getDisplayBox().startHighlightsAnimation();
            float defaultScale = displayBox.getDefaultScale(isFitWidth);

            if (mCurrentScale / defaultScale > 1.7f) {
                saveZoom(mCurrentScale);
            }
        }

        float scale = 0;
        if (TextUtils.isEmpty(direction)) {
            if (!isInZoomMode()) {
                scale = getSavedZoom();
            } else {
                scale = displayBox.getDefaultScale(isFitWidth);
            }
        } else if ("in".equals(direction)) {
            if (mCurrentScale < displayBox.getDefaultScale(true)) {
                scale = displayBox.getDefaultScale(true);
            } else {
                scale = Math.min(MAX_AVAILABLE_ZOOM, mCurrentScale * 2);
            }
        } else if ("out".equals(direction)) {
            if (mCurrentScale < displayBox.getDefaultScale(true) + 0.001f) {
                scale = displayBox.getMinScale();
            } else {
                scale = Math.max(displayBox.getDefaultScale(true), mCurrentScale / 2);
            }
        }
        if (scale == 0) {
            return false;
        }
        // Centers the tapped page point in the view: a 1000 px view, x at 300 units and a new
        // scale of 2 give 500 - 600 = -100.
        float newX = getViewWidth() / 2 - (x * scale);
        float newY = getViewHeight() / 2 - (y * scale);

        BasePageDisplay[] pageDisplay = new BasePageDisplay[0];
        boolean isXFit = true;
        boolean isYFit = true;
        // The target is moved toward an article title when an article is given, or when smart zoom
        // is on and the view is not zoomed yet.
        if (article != null || (!isInZoomMode() && ServiceLocator.getInstance().getUserSettings().isSmartZoomEnabled())) {
            pageDisplay = displayBox.getPageDisplay();
            final BasePageDisplay now = pageDisplay[0];
            final BasePageDisplay details = (pageDisplay.length > 1) ? pageDisplay[1] : null;
            Page page;
            if (article != null) {
                page = article.getPage();
            } else if (isSinglePageMode()) {
                page = now.mPage;
            } else if (now.mPage != null && x <= now.mPage.getRect().width) {
                page = now.mPage;
            } else {
                page = details.mPage;
            }
            if (page != null) {

                // Right pages of a spread are shifted by the left page's width so the title lookup
                // works in that page's own units; the shift is added back afterwards.
                float platePageOffsetX = isSinglePageMode() || !page.isRightPage() || page.isFirstPage() ? 0 : (now.mPage != null) ? now.mPage.getRect().width :
                    mCurrentPage.getRect().width;
                x = x - platePageOffsetX;

                PointF t = page.moveToArticleTitle(article, new PointF(x, y));

                // moveToArticleTitle can return the point unchanged; only a real move replaces the
                // centered position, and it also stops the later fit step for that axis.
                if (Math.abs(x - t.x) > 0.0000001) {
                    if (!isSinglePageMode() && page.isRightPage()) {
                        t.x += platePageOffsetX;
                    }
                    // Right-to-left layouts put the title at the view's right edge instead of its
                    // left.
                    newX = -(page.getLayout().isRightToLeft() ? t.x - getWidth() / scale : t.x) * scale;
                    isXFit = false;
                }
                if (Math.abs(y - t.y) > 0.0000001) {
                    newY = -t.y * scale;
                    isYFit = false;
                }
            }
        }

            int contentWidth = displayBox.getPageViewWidth(scale);
            int contentHeight = displayBox.getPageViewHeight(scale);

            // Content taller than the view is kept between its top and bottom limits (the top
            // limit only when the point was not moved to a title); shorter content sits at 0.
            if (getViewHeight() < contentHeight) {
                if (newY > 0) {
                    if (isYFit) {
                        newY = 0;
                    }
                } else if ((getViewHeight() - newY) > contentHeight) {
                    newY = -(contentHeight - getViewHeight());
                }
            } else {
                newY = 0;
            }

            // The horizontal clamp runs only when zooming in from the unzoomed state with content
            // wider than the view. When the target would pass the first-page panel, or the panel
            // of the last page in right-to-left order, nX stays 0. On the last page, more than
            // half a page of space on the right puts the content at the view width minus half its
            // width.
            if (getViewWidth() < contentWidth && !isInZoomMode()) {
                float nX = 0;
                int viewWidth = getViewWidth();
                int pageHalfWidth = displayBox.getPageViewWidth(scale) / 2;

                if (newX >= displayBox.getCenterDx(mCurrentScale)) {
                    nX = displayBox.getCenterDx(scale);
                } else if (viewWidth - newX > contentWidth) {
                    nX = -(contentWidth - viewWidth);
                } else {
                    if (!isSinglePageMode()) {
                        if ((!isRightToLeftOrientation() || !mCurrentPage.isLastPage() || !(newX - calculatePanelOffset(
                            displayBox) < 0)) && (!mCurrentPage.isFirstPage() || !((newX - displayBox.getCenterDx(mCurrentScale)) < 0))
                            && (!mCurrentPage.isFirstPage() || !((newX - DoublePageNewspaperView.FIRST_PAGE_PANEL_WIDTH) < 0))) {
                            if (mCurrentPage.isLastPage() && (viewWidth - newX) > pageHalfWidth) {
                                nX = viewWidth - pageHalfWidth;
                            } else {
                                nX = newX;
                            }
                        }
                    } else {
                        nX = newX;
                    }
                }
                newX = nX;
            } else {
                // Otherwise, unless the target was moved to a title, x goes to the panel offset on
                // the first page of a spread or to the centered place at the new scale.
                if (isXFit) {
                    newX = !isSinglePageMode() && (isRightToLeftOrientation() ? mCurrentPage.isLastPage() : mCurrentPage.isFirstPage())
                        ? calculatePanelOffset(displayBox) : displayBox.getCenterDx(scale);
                }
            }


        // The scaling flag and a 600 ms touch block hold input and tile updates during the 500 ms
        // animation; the end listener undoes both and rebuilds the gestures.
        setIsScaling(true);
        mTouchEvent.disable(ARTICLE_LONG_TAP_TIMEOUT);
        clearAnimation();
        ZoomAnimation anim = new ZoomAnimation(newX, newY, scale);
        anim.setDuration(ZOOM_ANIMATION_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setIsScaling(false);
                mTouchEvent.enable();
                initGestures();
            }
        });
        startAnimation(anim);
        return true;
    }

    /**
     * Left offset of a first page: the fixed panel width in left-to-right order; in right-to-left
     * order the panel is on the right, so the offset is the view width minus the panel and the
     * page, e.g. 1000 - 200 - 500 = 300.
     */
    private float calculatePanelOffset(PageDisplayView displayBox) {
        return mIsRightToLeftOrientation ? calculatePanelRightOffset(displayBox) : DoublePageNewspaperView.FIRST_PAGE_PANEL_WIDTH;
    }

    private float calculatePanelRightOffset(PageDisplayView displayBox) {
        return getViewWidth() - DoublePageNewspaperView.FIRST_PAGE_PANEL_WIDTH - displayBox.getPageViewWidth(displayBox.getDefaultScale(mIsFitWidth));
    }

    /**
     * Shows the top glow only for mostly vertical movement in zoom mode and not while scaling; the
     * flag stays on for the life of the edge animation.
     */
    protected void drawTopEdge() {
        if (!mScaling && Math.abs(mScrollY) > Math.abs(mScrollX) && isInZoomMode()) {
            drawEdge(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    mDrawTopBound = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mDrawTopBound = false;
                }
            });
        }
    }

    protected void drawBottomEdge() {
        if (!mScaling && Math.abs(mScrollY) > Math.abs(mScrollX) && isInZoomMode()) {
            drawEdge(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    mDrawBottomBound = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mDrawBottomBound = false;
                }
            });
        }
    }

    /**
     * Side glows need mostly horizontal movement and no scaling, but unlike the top and bottom
     * ones they are shown outside zoom mode too.
     */
    protected void drawLeftEdge() {
        if (!mScaling && Math.abs(mScrollX) > Math.abs(mScrollY)) {
            drawEdge(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    mDrawLeftBound = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mDrawLeftBound = false;
                }
            });
        }
    }

    protected void drawRightEdge() {
        if (!mScaling && Math.abs(mScrollX) > Math.abs(mScrollY)) {
            drawEdge(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    mDrawRightBound = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mDrawRightBound = false;
                }
            });
        }
    }

    /**
     * The edge animation runs on the parent view, replacing any animation there, and leaves this
     * view's own animation alone; the parent must be a View.
     */
    private void drawEdge(AnimationListener listener) {
        View parent = (View) getParent();
        parent.clearAnimation();
        EdgeAnimation edgeAnimation = new EdgeAnimation(mScrollX, mScrollY);
        edgeAnimation.setDuration(EDGE_ANIMATION_DURATION);
        edgeAnimation.setInterpolator(new DecelerateInterpolator());
        edgeAnimation.setAnimationListener(listener);
        parent.startAnimation(edgeAnimation);
    }

    /**
     * Shows a tip dialog on the hosting activity unless it is missing or finishing; the wrapper
     * flag makes the OK handler act only once.
     */
    protected void showNoZoomsTip() {
        final Activity activity = NavigationController.getActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final NDWrapper<Boolean> shouldExit = new NDWrapper<Boolean>(false);
        new AlertDialog.Builder(activity)
            .setTitle(R.string.dlg_title_tip)
            .setMessage(R.string.dlg_no_zooms_available_yet)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (shouldExit.value) {
                        return;
                    }
                    shouldExit.value = true;
                    if (activity.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                }

            })
            .show();
    }

    protected BasePageDisplay createPageDisplay() {
        return isPdf() ? new PageDisplayPDF() : new PageDisplayImage();
    }

    public boolean showNext() {
        return showNext(0);
    }

    /**
     * Starts an animated move to the next page or spread. It refuses when there is no page, at the
     * end (unless banners add a page after the last), or while an animation runs;
     * beforePageChanged is sent before the animation check. The distance is one page plus the gap
     * when zoomed, or the distance to the next sibling's resting place when not.
     */
    public boolean showNext(int velocity) {
        if (mCurrentPage == null || (!showBanner() && ((isSinglePageMode() ? mCurrentPage.isLastPage() : mCurrentPage.isLastPages())))) {
            return false;
        }
        mListener.beforePageChanged();
        Animation currentAnimation = getAnimation();

        if (currentAnimation != null && !currentAnimation.hasEnded()) {
            return false;
        }
        initSiblingNext();
        float mx = mX + ((isInZoomMode()) ? (getDisplayBox().getPageViewWidth() + ((getDisplayBox().isFitWidth()) ? DELIMETER_WIDTH : 0)) : (DELIMETER_WIDTH
            + getViewWidth() - getDisplayBox().getCenterDx() - getDisplayBox().getCenterDx(getDisplayBox().getDefaultScale(getDisplayBox().isFitWidth()))));

        // A velocity above 10000 is passed on so FastScrollAnimation can skip several pages;
        // otherwise the negative distance makes it move one page forward.
        setCurrentPageAnimated(Math.abs(velocity) > 10000 ? velocity : -mx);
        return true;
    }

    /**
     * Replaces any animation with a FastScrollAnimation for the signed value, where negative means
     * forward, and settles the position with a non-fling, non-zoom adjustment when it ends.
     */
    protected void setCurrentPageAnimated(float velocity) {
        clearAnimation();
        FastScrollAnimation anim = new FastScrollAnimation(velocity);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adjustPosition(getDisplayBox(), new AdjustPositionParams(false, false));
            }

        });
        startAnimation(anim);
    }

    protected abstract void initSiblingNext(boolean isZoomMode);

    protected final void initSiblingNext() {
        initSiblingNext(false);
    }

    protected abstract void initSiblingPrev(boolean isZoomMode);

    protected final void initSiblingPrev() {
        initSiblingPrev(false);
    }

    /**
     * Distance that brings the neighbouring page to its own centered place. Forward, it is minus
     * the current width, minus mX and the gap, plus the next sibling's centering offset; backward,
     * it is the view width minus mX plus the gap, minus the previous sibling's offset.
     */
    protected float calculatePageOffset(boolean isScrollForward) {
        return isScrollForward ? (-getDisplayBox().getPageViewWidth()) - mX - DELIMETER_WIDTH + calculateSiblingOffset(true) : getViewWidth()
            - mX + DELIMETER_WIDTH - calculateSiblingOffset(false);
    }

    protected int calculateSiblingOffset(boolean isNext) {
        return (isNext) ? getSiblingBoxNext().getCenterDx(getSiblingBoxNext().getDefaultScale(mIsFitWidth))
            : getSiblingBoxPrev().getCenterDx(getSiblingBoxPrev().getDefaultScale(mIsFitWidth));
    }

    public boolean showPrev() {
        return showPrev(0);
    }

    /**
     * Backward counterpart of showNext; it stops at the first page unless banners add a page 0.
     * The fling velocity is used when half of it in page units exceeds the distance: 6000 at scale
     * 1 gives 3000, which beats an 1100 px distance.
     */
    public boolean showPrev(int velocity) {
        if (mCurrentPage == null || (!showBanner() && mCurrentPage.isFirstPage())) {
            return false;
        }
        mListener.beforePageChanged();
        Animation currentAnimation = getAnimation();

        if (currentAnimation != null && !currentAnimation.hasEnded()) {
            return false;
        }
        initSiblingPrev();

        float mx = -mX;
        if (isInZoomMode()) {
            mx += (getDisplayBox().isFitWidth() ? DELIMETER_WIDTH : 0) + getViewWidth();
        } else {
            mx += getDisplayBox().getPageViewWidth() + getDisplayBox().getCenterDx() + DELIMETER_WIDTH;
            mx += getDisplayBox().getCenterDx(getDisplayBox().getDefaultScale(getDisplayBox().isFitWidth()));
        }
        setCurrentPageAnimated(Math.abs(velocity / mCurrentScale / 2) > mx ? velocity : mx);
        return true;
    }

    public void recycle() {
        clearHighlightsAnimationStarts();
        mCurrentArticle = null;
    }

    /**
     * Animates back to the top-left corner at the default scale; unlike setScale it neither sets
     * the scaling flag nor blocks touch before starting.
     */
    public void restore() {
        ZoomAnimation anim = new ZoomAnimation(0, 0, getDisplayBox().getDefaultScale(getDisplayBox().isFitWidth()));
        anim.setDuration(ZOOM_ANIMATION_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setIsScaling(false);
                mTouchEvent.enable();
                initGestures();
            }

        });
        startAnimation(anim);
    }

    /**
     * Animates to an explicit position and scale, with the same input blocking and end handling as
     * a double-tap zoom.
     */
    public void setScale(ScaleParams params) {
        setIsScaling(true);
        mTouchEvent.disable(ARTICLE_LONG_TAP_TIMEOUT);
        clearAnimation();
        ZoomAnimation anim = new ZoomAnimation(params.x, params.y, params.scale);
        anim.setDuration(ZOOM_ANIMATION_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setIsScaling(false);
                mTouchEvent.enable();
                initGestures();
            }

        });
        startAnimation(anim);
    }

    /**
     * Applies a pan delta: mX and mY move, and the delta is kept for the glow and page-turn
     * direction. updateX from the subclass clamps horizontally and gives the result; when it is
     * true, GestureListener does not handle the fling that ends the gesture.
     */
    public boolean scroll(float dx, float dy) {
        mX = mX + dx;
        mY = mY + dy;
        mScrollX = dx;
        mScrollY = dy;

        boolean result = updateX();
        updateY();
        onScrollPositionChanged();

        invalidate();
        return result;
    }

    protected abstract boolean updateX();

    /**
     * Content shorter than the visible height (after the centering padding), or pushed down, sits
     * at mY = 0 with a top glow; content pulled above its limit is pinned so its bottom meets the
     * view bottom, with a bottom glow.
     */
    protected void updateY() {
        float pageViewHeight = this.getViewHeight() - getExtraPaddingTop(mCurrentPage, mCurrentScale);

        if (mY > 0 || getDisplayBox().getPageViewHeight(mCurrentScale) < pageViewHeight) {
            drawTopEdge();
            mY = 0;
        } else if (mY < (pageViewHeight - getDisplayBox().getPageViewHeight(mCurrentScale))) {
            drawBottomEdge();
            mY = pageViewHeight - getDisplayBox().getPageViewHeight(mCurrentScale);
        }
    }

    public float getDisplayBoxWidth() {
        return getDisplayBox().getPageViewWidth();
    }

    public float getDisplayBoxHeight() {
        return getDisplayBox().getPageViewHeight();
    }

    /**
     * Visible height inside the padding, usable before layout. On phones a zero height falls back
     * to the measured height; a zero height, or one that disagrees with the orientation, falls
     * back to the display size. Landscape then takes the smaller side and portrait the larger.
     */
    protected int getViewHeight() {
        int viewWidth = getWidth() == 0 && !GlobalConfiguration.isTablet() ? getMeasuredWidth() : getWidth();
        int viewHeight = getHeight() == 0 && !GlobalConfiguration.isTablet() ? getMeasuredHeight() : getHeight();
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE && viewWidth < viewHeight
            || orientation == Configuration.ORIENTATION_PORTRAIT && viewWidth > viewHeight) {
            viewHeight = 0;
        }
        if (viewHeight == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            //noinspection deprecation
            viewWidth = wm.getDefaultDisplay().getWidth();
            //noinspection deprecation
            viewHeight = wm.getDefaultDisplay().getHeight();
        }
        if (viewHeight == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try {
                // Last fallback, through reflection; any failure leaves the size at 0.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                viewWidth = (Integer) mGetRawH.invoke(display);
                viewHeight = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
            }
        }
        viewHeight = (orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(viewWidth, viewHeight)
            : Math.max(viewWidth, viewHeight));

        viewHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        return viewHeight;
    }

    /**
     * Visible width inside the padding, with the same fallbacks as getViewHeight; on phones a
     * landscape orientation with a taller view takes the height as the width. Landscape then takes
     * the larger side and portrait the smaller.
     */
    public int getViewWidth() {
        int viewWidth = getWidth() == 0 && !GlobalConfiguration.isTablet() ? getMeasuredWidth() : getWidth();
        int viewHeight = getHeight() == 0 && !GlobalConfiguration.isTablet() ? getMeasuredHeight() : getHeight();
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE && viewWidth < viewHeight) {
            if (!GlobalConfiguration.isTablet()) {
                viewWidth = viewHeight;
            } else {
                viewWidth = 0;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && viewWidth > viewHeight) {
            viewWidth = 0;
        }
        if (viewWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            //noinspection deprecation
            viewWidth = wm.getDefaultDisplay().getWidth();
            //noinspection deprecation
            viewHeight = wm.getDefaultDisplay().getHeight();
        }
        if (viewWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                viewWidth = (Integer) mGetRawH.invoke(display);
                viewHeight = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
            }
        }
        viewWidth = (orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(viewWidth, viewHeight)
            : Math.min(viewWidth, viewHeight));

        viewWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        return viewWidth;
    }

    public boolean isInZoomMode() {
        return getDisplayBox().isInZoomMode(mCurrentScale);
    }

    public abstract boolean isSinglePageMode();

    public abstract void setCurrentPage(Page page, boolean isScrollForward);

    public final void setCurrentPage(Page page) {
        setCurrentPage(page, false);
    }

    protected abstract boolean restoreFitWidth();

    protected abstract void saveFitWidth(boolean isFitWidth);

    /**
     * Shows a tip when the issue has no zoom files and is not a PDF; otherwise it zooms to the
     * article through handleDoubleTap with no direction, so an unzoomed view goes to the saved
     * zoom and a zoomed view goes back to the default.
     */
    public void zoomArticle(Article article) {

        if (!canZoom()) {
            showNoZoomsTip();
            return;
        }

        if (article != null) {
            handleDoubleTap(getDisplayBox(), getDisplayBox().isFitWidth(), article, 0, 0, null);
        }
    }

    public boolean canZoom() {
        boolean hasZooms =  mCurrentPage != null && mCurrentPage.getLayout() != null
            && mCurrentPage.getLayout().getMyLibraryItem() != null
            && mCurrentPage.getLayout().getMyLibraryItem().hasZooms();
        return isPdf() || hasZooms;
    }

    /**
     * Resolves the PDF cache folder under the item's cache on first use; a failure is printed and
     * leaves the field null, so the next call tries again.
     */
    private File getPdfCacheDir() {
        if (mPDFCacheDir == null) {
            try {
                mPDFCacheDir = mController.getMyLibraryItem().getCacheDir("/pdfcache/");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mPDFCacheDir;
    }

    /**
     * The low resolution image of a page, drawn until the sharper one is ready: a rendering of the PDF page at
     * the view's width, or the page image of the issue's pages file; kept in the item's thumbnail cache.
     */
    protected Bitmap getPreviewBitmap(int pageNumber) {
        // The library item comes from the PDF controller when there is one, else from the current
        // page's layout.
        MyLibraryItem item = mController != null ? mController.getMyLibraryItem()
            : mCurrentPage != null && mCurrentPage.getLayout() != null ? mCurrentPage.getLayout().getMyLibraryItem() : null;
        if (item == null) {
            return null;
        }
        // Before layout the width falls back to the screen width, so the preview and its cache
        // file are made at that width.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        PageBitmapLoader.ThumbnailParams params = new PageBitmapLoader.ThumbnailParams();
        params.load = true;
        params.pdfDocument = mController != null ? mController.getDocument(pageNumber, true) : null;
        ZipFile zip = null;
        try {
            // Image issues read the page image from the pages archive, which is opened only when
            // there is no PDF document and is closed in finally.
            if (params.pdfDocument == null && item.getPagesFile().exists()) {
                zip = new ZipFile(item.getPagesFile());
            }
            File cacheFile = item.getCacheThumbnail(params.pdfDocument != null, pageNumber, width, 0);
            return PageBitmapLoader.loadThumbnailBitmap(cacheFile, item, pageNumber, zip, width, 0, params);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reapplies a snapshot after the layout changes. It switches to the saved page unless one of
     * the displays already shows it. In zoom mode it restores offset and scale, shifts x for
     * right-to-left layouts by the change in view width, converts x when the view moved between
     * single and double page mode on a right page, and finally clamps so the view stays inside the
     * content.
     */
    public void restoreRenderViewState(RenderViewState state) {
        if (state == null || state.mPage == null) {
            return;
        }
        BasePageDisplay[] pageDisplay = getDisplayBox().getPageDisplay();
        boolean isPageFound = false;
        for (BasePageDisplay pageDisp : pageDisplay) {
            if (pageDisp.mPage != null && state.mPage.getNumber() == pageDisp.mPage.getNumber()) {
                isPageFound = true;
                break;
            }
        }
        if (!isPageFound) {
            setCurrentPage(state.mPage);
        }

        if (state.isInZoomMode && state.mPage != null && state.displayBox != null) {

            ScaleParams params = new ScaleParams();
            params.x = state.mX;
            params.y = state.mY;
            params.scale = state.mCurrentScale;

            if (state.mPage.getLayout().isRightToLeft()) {
                params.x -= (state.viewWidth - getViewWidth());
                if ((Math.abs(mX) + getViewWidth()) > getDisplayBoxWidth()) {
                    mX = -1 * (getDisplayBoxWidth() - getViewWidth());
                }
            }

            // From single to double mode x moves one page width further left (mX -100 with a 1000
            // px page gives -1100); from double to single the left page's width is taken off (mX
            // -1200 with a 1000 px left page gives -200).
            if (state.mPage.isRightPage() && isSinglePageMode() != state.isSinglePageMode) {
                if (state.isSinglePageMode) {
                    params.x = -Math.abs(state.mX - state.displayBoxWidth);
                } else {

                    BasePageDisplay[] p = state.displayBox.getPageDisplay();
                    if (p[0] != null && p[0].mPage != null) {
                        params.x = -Math.abs(state.mX + p[0].mPage.getRect().width * state.mCurrentScale);
                    } else {
                        params.x = -Math.abs(state.mX + state.displayBoxWidth / 2f);
                    }
                }


            }

            mX = params.x;
            mY = params.y;
            mCurrentScale = params.scale;

            // Clamps so the right and bottom edges of the view stay inside the content.
            if ((Math.abs(mX) + getViewWidth()) > getDisplayBoxWidth()) {
                mX = -1 * (getDisplayBoxWidth() - getViewWidth());
            }
            if ((Math.abs(mY) + getViewHeight()) > getDisplayBoxHeight()) {
                mY = -1 * (getDisplayBoxHeight() - getViewHeight());
            }

            invalidate();
        }
    }

    /**
     * Key navigation. While input is blocked the key goes straight to View and the double-press
     * memory is reset. A second up or down press of the same key within 250 ms, with no repeats,
     * counts as a double press. The display with a selected region is used, else the visible one,
     * and selections on other displays are cleared. A long center or enter press changes
     * full-screen mode; otherwise a single press tries to move the article selection, and the rest
     * goes to handleKeyEvent and then to View.
     */
    @Override
    public boolean onKeyDown(int keyCodeOriginal, KeyEvent event) {
        if (!isTouchEventEnabled()) {
            mPrevEvent = null;
            return super.onKeyDown(keyCodeOriginal, event);
        }
        KeyDownParams p = new KeyDownParams();
        p.view = this;
        p.event = event;
        p.keyCode = KeyCodes.getKeyCode(event);
        p.keyCodeOriginal = keyCodeOriginal;

        int keyCode = p.keyCode;

        if (mPrevEvent != null && Math.abs(mPrevEvent.getEventTime() - event.getEventTime()) <= 250) {
            int keyCodeTemp = KeyCodes.getKeyCode(event);
            if (keyCodeTemp == KeyEvent.KEYCODE_DPAD_UP ||
                keyCodeTemp == KeyEvent.KEYCODE_DPAD_DOWN) {
                p.doubleTap = event.getKeyCode() == mPrevEvent.getKeyCode() &&
                    event.getRepeatCount() == 0 &&
                    mPrevEvent.getRepeatCount() == event.getRepeatCount();
            }
        }
        mPrevEvent = event;
        BasePageDisplay pageDisplay = null;
        for (BasePageDisplay pd : getDisplayBox().getPageDisplay()) {
            if (pd.getSelectedActiveRegion() != null) {
                pageDisplay = pd;
                break;
            }
        }

        if (pageDisplay == null) {
            pageDisplay = getDisplayBox().getPageDisplay()[0];
            BasePageDisplay next = getDisplayBox().getPageDisplay().length > 1 ? getDisplayBox().getPageDisplay()[1] : null;
            if (next != null && next.mPage != null && next.mPage == getVisiblePage(getDisplayBox())) {
                pageDisplay = next;
            }
        }

        for (BasePageDisplay pd : getDisplayBox().getPageDisplay()) {
            if (pageDisplay != pd && pd.getSelectedActiveRegion() != null) {
                pd.setSelectedActiveRegion(null);
                mHighlightCurrentArticle = false;
                mCurrentArticle = null;
                invalidate();
            }
        }
        p.pageDisplay = pageDisplay;

        if (p.handled == true) {
            return false;
        }
        if (p.event.isLongPress()) {
            int keyCodeTemp = KeyCodes.getKeyCode(p.event);
            if (keyCodeTemp == KeyEvent.KEYCODE_DPAD_CENTER || keyCodeTemp == KeyEvent.KEYCODE_ENTER) {
                fullScreenChangeMode(p);
                return true;
            }
        }
        if (!p.doubleTap && selectNextArticle(p)) {
            return true;
        }

        boolean result = handleKeyEvent(p);
        if (p.handled) {
            return result;
        }
        return onKeyDownSuper(p.keyCode, p.event);
    }

    public void resetHighlight(BasePageDisplay pageDisplay) {
        if (pageDisplay.getSelectedActiveRegion() != null) {

            pageDisplay.setSelectedActiveRegion(null);
            mHighlightCurrentArticle = false;
            mCurrentArticle = null;
            invalidate();
        }
    }

    /**
     * Moves the selection between active regions. When none is left in the key's direction and the
     * view is at the top for up or the bottom for down, focus passes to the listener. When a
     * region was selected and none follows, selection jumps to the first highlight item of the
     * other display. A new selection highlights its article and scrolls to it.
     */
    public boolean selectNextArticle(KeyDownParams p) {
        PageDisplayActiveRegion prevRegion = p.pageDisplay.getSelectedActiveRegion();
        boolean selected = p.pageDisplay.selectNextActiveRegion(BaseRenderView.this, p.event, getPageLocation(p.pageDisplay.mPage), mCurrentScale);
        boolean changeFocus = false;
        if (!selected && mListener != null) {
            switch (KeyCodes.getKeyCode(p.event)) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    changeFocus = mY == 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The bottom counts as reached when the scaled page height is within 10 px of
                    // the scrolled distance plus the visible height.
                    changeFocus = p.pageDisplay.mPage != null && p.pageDisplay.mPage.getRect().height * mCurrentScale <= Math
                        .abs(mY) + getViewHeight() + VERTICAL_MAX_MARGIN;
                    break;
            }
        }
        if (changeFocus) {
            resetHighlight(p.pageDisplay);
            mListener.onArticleChangeFocus(p.pageDisplay, false, false, KeyCodes.getKeyCode(p.event) == KeyEvent.KEYCODE_DPAD_UP,
                KeyCodes.getKeyCode(p.event) == KeyEvent.KEYCODE_DPAD_DOWN);
            return true;
        }
        if (!selected && prevRegion != null) {
            switch (KeyCodes.getKeyCode(p.event)) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                    BasePageDisplay prevPageDisplay = p.pageDisplay;
                    for (BasePageDisplay pageDisplay1 : getDisplayBox().getPageDisplay()) {
                        if (prevPageDisplay != pageDisplay1 && pageDisplay1.mPage != null) {
                            p.pageDisplay = pageDisplay1;
                            p.pageDisplay.setSelectedActiveRegion(
                                p.pageDisplay.mHighlightItems != null && !p.pageDisplay.mHighlightItems.isEmpty()
                                    ? p.pageDisplay.mHighlightItems.get(0) : null);
                            selected = p.pageDisplay.getSelectedActiveRegion()!= null;
                            break;
                        }
                    }
                    for (BasePageDisplay pd : getDisplayBox().getPageDisplay()) {
                        if (p.pageDisplay != pd && pd.getSelectedActiveRegion() != null) {
                            pd.setSelectedActiveRegion(null);
                            mHighlightCurrentArticle = false;
                            mCurrentArticle = null;
                            invalidate();
                        }
                    }
                    break;

            }
        }
        if (selected) {
            mHighlightCurrentArticle = false;
            mCurrentArticle = null;
            PageDisplayActiveRegion region = p.pageDisplay.getSelectedActiveRegion();

            if (region != null && region.getRect() != null) {
                if (region.getActiveObject() instanceof Article) {
                    mHighlightCurrentArticle = true;
                    mCurrentArticle = (Article) region.getActiveObject();
                }
                // The view scrolls only when the selected rect changed, so pressing again on the
                // same region does not move the view.
                if (prevRegion == null
                    || !region.getRect().equals(prevRegion.getRect())) {

                    LayoutRect rect = new LayoutRect(region.getRect());
                    float x = getAdjustmentX(getDisplayBox(), p.pageDisplay.mPage, rect);
                    float y = Math.max(0, rect.getRect().top - VERTICAL_MAX_MARGIN);
                    final float adjustmentX = x;
                    // Moves the rect's top, less 10 units, to the view top: a rect top of 200
                    // units at scale 2 with mY = -100 gives -(380 - 100) = -280.
                    final float adjustmentY = -(y * mCurrentScale + mY);
                    if ((int) adjustmentX != 0 || (int) adjustmentY != 0) {
                        clearAnimation();
                        ScrollAnimation scrollAnimation = new ScrollAnimation(adjustmentX, adjustmentY) {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                super.applyTransformation(interpolatedTime, t);
                                // The edge glows are switched off on every frame of this scroll.
                                mDrawBottomBound = mDrawTopBound = mDrawRightBound = mDrawLeftBound = false;
                            }
                        };
                        scrollAnimation.setDuration(150 + SCROLL_ANIMATION_DURATION);
                        scrollAnimation.setInterpolator(new DecelerateInterpolator());
                        startAnimation(scrollAnimation);
                    }
                }
            }
            // Enter or center on a region that was already selected opens its link 300 ms later,
            // unless the press has by then turned into a long press.
            if (mListener != null &&
                (KeyCodes.getKeyCode(p.event) == KeyEvent.KEYCODE_ENTER || KeyCodes.getKeyCode(p.event)
                    == KeyEvent.KEYCODE_DPAD_CENTER) && prevRegion != null) {
                final Object object = prevRegion.getActiveObject();
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mPrevEvent == null || !mPrevEvent.isLongPress()) {
                            mListener.onLinkClicked(object);
                        }
                    }
                }, 300);
            }
            invalidate();

            return true;
        }

        return false;
    }

    public final boolean onKeyDownSuper(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a region selected, a double press and the page and zoom keys are left unhandled here.
     * Otherwise left and right fling horizontally by KeyDownParams.diff, up and down fling
     * vertically or zoom on a double press, page and zoom keys zoom in or out around the view
     * center, and enter and center are consumed. handled marks that a key was taken.
     */
    public boolean handleKeyEvent(KeyDownParams p) {
        if (p.pageDisplay.getSelectedActiveRegion() != null) {
            if (p.doubleTap) {
                return false;
            }
            int keyCode = KeyCodes.getKeyCode(p.event);
            if ((keyCode == KeyEvent.KEYCODE_PAGE_UP) || (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) ||
                (keyCode == KeyEvent.KEYCODE_ZOOM_IN) || (keyCode == KeyEvent.KEYCODE_ZOOM_OUT)) {
                return false;
            }
        }
        switch (KeyCodes.getKeyCode(p.event)) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                p.handled = true;
                return handleFling(p.diff, 0, false);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                p.handled = true;
                return handleFling(-p.diff, 0, false);
            case KeyEvent.KEYCODE_DPAD_UP:
                p.handled = true;
                if (p.doubleTap) {
                    return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in");
                }
                return handleFling(0, p.diff, false);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                p.handled = true;
                if (p.doubleTap) {
                    return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out");
                }
                return handleFling(0, -p.diff, false);
            case KeyEvent.KEYCODE_PAGE_UP:
                p.handled = true;
                return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in");
            case KeyEvent.KEYCODE_PAGE_DOWN:
                p.handled = true;
                return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out");
            case KeyEvent.KEYCODE_ZOOM_IN:
                p.handled = true;
                return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in");
            case KeyEvent.KEYCODE_ZOOM_OUT:
                p.handled = true;
                return handleDoubleTap(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out");
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                p.handled = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears every selection, blocks input for 1500 ms, and sends a page click through
     * handleSingleTap with the handles active.
     */
    public void fullScreenChangeMode(KeyDownParams p) {
        for (BasePageDisplay pd : getDisplayBox().getPageDisplay()) {
            if (pd.getSelectedActiveRegion() != null) {
                pd.setSelectedActiveRegion(null);
                mHighlightCurrentArticle = false;
                mCurrentArticle = null;
                invalidate();
            }
        }
        disableOnTouchEvents(FLING_ANIMATION_DURATION);
        handleSingleTap(p.pageDisplay, -1, -1, true, true);
    }

    public boolean handleFling(float velocityX, float velocityY) {
        return handleFling(velocityX, velocityY, true);
    }

    /**
     * Velocities are first divided by the display density. In zoom mode a mostly one-axis fling
     * (3:1 or more) drops the other axis. Below 200 on both axes nothing happens, and each axis is
     * capped at plus or minus 2000. When unzoomed a horizontal fling turns the page with the raw
     * velocity. Otherwise a spread that fits the width settles at once, or a FlingAnimation runs
     * and then settles with the fling direction.
     */
    public boolean handleFling(float velocityX, float velocityY, boolean isFling) {
        final float rawVelocityX = velocityX;
        float d = getContext().getResources().getDisplayMetrics().density;
        velocityX = velocityX / d;
        velocityY = velocityY / d;
        if (velocityY != 0 && velocityX != 0 && (isInZoomMode())) {
            if (Math.abs(velocityX / velocityY) >= 3) {
                velocityY = 0;
            } else if (Math.abs(velocityY / velocityX) >= 3) {
                velocityX = 0;
            }
        }
        if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) < 200) {
            return false;
        }

        clearAnimation();

        if (velocityX > 2000) {
            velocityX = 2000;
        } else if (velocityX < -2000) {
            velocityX = -2000;
        }
        if (velocityY > 2000) {
            velocityY = 2000;
        } else if (velocityY < -2000) {
            velocityY = -2000;
        }

        // The non-short-circuit & binds before ||, so this reads: zoomed, horizontal dominant, and
        // either the content is right of the left edge while flinging right or its right edge is
        // inside the view while flinging left; such a fling only settles.
        if (isInZoomMode() && Math.abs(velocityX) >= Math.abs(velocityY)
            & ((mX > 0) & (velocityX > 0) || mX + getDisplayBox().getPageViewWidth() < getViewWidth() & velocityX < 0)) {
            adjustPosition(getDisplayBox(), new AdjustPositionParams(false, false));
            return true;
        }
        if (!isInZoomMode() && Math.abs(velocityX) >= Math.abs(velocityY)) {
            if (velocityX > 0) {
                if (showPrev((int) rawVelocityX)) {
                    return true;
                }
            } else if (velocityX < 0) {
                if (showNext((int) rawVelocityX)) {
                    return true;
                }
            }
        }
        if (!isSinglePageMode() && getDisplayBoxWidth() <= getWidth()) {
            adjustPosition(getDisplayBox(), new AdjustPositionParams(true, false));
        } else {
            AdjustPositionParams adjustPositionParams = new AdjustPositionParams(isFling, false);
            adjustPositionParams.scrollX = velocityX;
            adjustPositionParams.scrollY = velocityY;
            FlingAnimation flingAnimation = new FlingAnimation(velocityX, velocityY);
            flingAnimation.setDuration(FLING_ANIMATION_DURATION);
            flingAnimation.setInterpolator(new DecelerateInterpolator());
            flingAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adjustPosition(getDisplayBox(), adjustPositionParams);
                }

            });
            startAnimation(flingAnimation);
        }
        return true;
    }

    /**
     * Per-press state passed through onKeyDown, selectNextArticle and handleKeyEvent; diff is the
     * fling velocity used for arrow keys, and pageDisplay is the display the press acts on.
     */
    public static class KeyDownParams {

        public final int diff = 240;
        public KeyEvent event;
        public int keyCode;
        public int keyCodeOriginal;
        public boolean handled;
        public boolean doubleTap;
        public BasePageDisplay pageDisplay;
        public BaseRenderView view;

    }

    /**
     * fling enables block targeting, zoom turns off page turning, scrollX rejects blocks behind
     * the fling direction, and cancelable false blocks touch while settling; it is cancelable
     * unless set otherwise.
     */
    static class AdjustPositionParams {
        public boolean fling;
        public boolean zoom;
        public Float scrollX;
        public Float scrollY;
        public boolean cancelable;

        public AdjustPositionParams(boolean fling, boolean zoom) {
            this.fling = fling;
            this.zoom = zoom;
            this.cancelable = true;
        }

        public AdjustPositionParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    /**
     * Expands a rect outward to the tile grid, with left and top clamped at 0: left 300 and right
     * 700 with 256 px tiles give 256 and 768, while a right of exactly 512 stays 512.
     */
    protected Rect createRenderViewPort(Rect rect) {
        Rect viewport = new Rect();
        viewport.left = Math.max(0, (rect.left / TILE_SIZE) * TILE_SIZE);
        viewport.right = (rect.right / TILE_SIZE) * TILE_SIZE + ((rect.right % TILE_SIZE == 0) ? 0 : TILE_SIZE);
        viewport.top = Math.max(0, (rect.top / TILE_SIZE) * TILE_SIZE);
        viewport.bottom = (rect.bottom / TILE_SIZE) * TILE_SIZE + ((rect.bottom % TILE_SIZE == 0) ? 0 : TILE_SIZE);
        return viewport;
    }

    /**
     * The parent must be a NewspaperRenderView, otherwise the cast fails.
     */
    protected NewspaperRenderView getNewspaperRenderView() {
        return (NewspaperRenderView) getParent();
    }

    /**
     * Banner pages are added only when this build flag is set; with them showNext and showPrev can
     * go one page past either end.
     */
    protected boolean showBanner() {
        return ServiceLocator.getInstance().getAppConfiguration().getAppBuild().isKyoskoymas();
    }

    /**
     * Banner before the first page, numbered 0 and sized like the current page; null without
     * banners.
     */
    protected BannerPage getPage0() {
        if (showBanner()) {
            return new BannerPage(0, mCurrentPage.getLayout(), mCurrentPage.getRect());
        }
        return null;
    }

    /**
     * Banner after the last page, numbered as the page count plus one.
     */
    protected BannerPage getPageNPlus1() {
        if (showBanner()) {
            return new BannerPage(mCurrentPage.getLayout().getPages().size() + 1, mCurrentPage.getLayout(),
                mCurrentPage.getRect());
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerComponentCallbacks(mComponentCallbacks);
    }

    /**
     * Cancels pending cache writes and highlight starts before unregistering the memory callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        clearCacheList();
        clearHighlightsAnimationStarts();
        getContext().unregisterComponentCallbacks(mComponentCallbacks);
        super.onDetachedFromWindow();
    }

    private void clearHighlightsAnimationStarts() {
        mHighlightsAnimationStartDisposable.clear();
    }

    private void clearCacheList() {
        synchronized (mCacheSubscriptionList) {
            for (CacheSubscription subscription : mCacheSubscriptionList) {
                subscription.clear();
            }
            mCacheSubscriptionList.clear();
        }
    }

    /**
     * Writes a copy of the rendered bitmap to the cache file in the background, keeping only a few pending writes.
     */
    private void cacheFile(Bitmap bitmap, final File cacheFile) {
        // Skips null bitmaps, files that already have content, and files with a write already
        // pending (paths compared ignoring case). While more than five writes are pending the
        // oldest are cancelled, so at most six remain with the new one. The RGB_565 copy lets the
        // caller recycle or reuse its buffer; the copy is recycled after the PNG write whether or
        // not it succeeds.
        if (bitmap == null || cacheFile.length() > 0) {
            return;
        }
        synchronized (mCacheSubscriptionList) {
            for (CacheSubscription subscription : mCacheSubscriptionList) {
                if (subscription.isSameFile(cacheFile)) {
                    return;
                }
            }
            while (mCacheSubscriptionList.size() > 5) {
                CacheSubscription subscription = mCacheSubscriptionList.remove(0);
                try {
                    subscription.clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            final Bitmap bitmapCopy;
            try {
                bitmapCopy = bitmap.copy(Bitmap.Config.RGB_565, false);
            } catch (Throwable e) {
                return;
            }
            if (bitmapCopy == null) {
                return;
            }
            CacheSubscription subscription = new CacheSubscription();
            subscription.file = cacheFile;
            subscription.subscription = Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    try {
                        cacheFile.getParentFile().mkdirs();
                        // A write cancelled before it starts stops before any file is opened, and
                        // once more after opening, before compressing.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        FileOutputStream stream = new FileOutputStream(cacheFile);
                        try {
                            if (emitter.isDisposed()) {
                                return;
                            }
                            bitmapCopy.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        } finally {
                            FileUtil.closeStream(stream);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            bitmapCopy.recycle();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
            mCacheSubscriptionList.add(subscription);
        }
    }

    /**
     * Asks every ancestor not to intercept the rest of this gesture, then lets View handle the
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }


    public static class ScaleParams {
        public float x;
        public float y;
        public float scale;
    }

    /**
     * Snapshot fields; viewWidth excludes padding, and displayBox refers to the live box object.
     */
    public static class RenderViewState {
        public float mX;
        public float mY;
        public float mCurrentScale;
        public float viewWidth;
        public boolean isInZoomMode;
        public Page mPage;
        public PageDisplayView displayBox;
        public boolean isSinglePageMode;
        public float displayBoxWidth;

    }

    /**
     * Moves by (dx, dy) in total over its duration: each frame scrolls by the change in
     * interpolated time since the previous frame, so the steps add up to the full distance and
     * scroll steps from elsewhere during the animation are kept.
     */
    protected class ScrollAnimation extends Animation {

        private final float dx;
        private final float dy;
        private float lastInterpolatedTime;

        public ScrollAnimation(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            lastInterpolatedTime = 0;
            setDuration(SCROLL_ANIMATION_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            float kx = interpolatedTime - lastInterpolatedTime;
            lastInterpolatedTime = interpolatedTime;

            scroll(dx * kx, dy * kx);
        }
    }

    /**
     * onDown stops a running fling so a touch catches the content; onScroll pans with axis
     * locking. A fling is handled only when no scroll step of the gesture returned true; otherwise
     * the view just settles.
     */
    protected class GestureListener implements OnGestureListener {
        private boolean mIsHandleFling;

        public boolean onDown(MotionEvent e) {
            mIsHandleFling = true;
            Animation anim = getAnimation();
            if (anim != null && (anim instanceof FlingAnimation)) {
                clearAnimation();
            }
            return true;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isTouchEventEnabled()) {
                return false;
            }
            clearAnimation();
            // Axis lock: distances of 30 and 8 give a ratio of 3.75, so the vertical part is
            // dropped; a zero distance makes the other ratio infinite, which also drops that axis.
            if (Math.abs(distanceX / distanceY) >= 3) {
                distanceY = 0;
            } else if (Math.abs(distanceY / distanceX) >= 3) {
                distanceX = 0;
            }

            // Scroll distances run opposite to the content movement, hence the negation.
            if (scroll(-distanceX, -distanceY)) {
                mIsHandleFling = false;
            }
            return true;
        }


        public void onLongPress(MotionEvent e) {
            handleLongPress(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mIsHandleFling) {
                return handleFling(velocityX, velocityY);
            }
            adjustPosition(getDisplayBox(), new AdjustPositionParams(true, true));

            return true;
        }


    }

    /**
     * Passes touch to the scale detector, then to the gesture detector; an up event the gesture
     * detector did not consume settles the position, without page turning when zoomed. Creating
     * the listener clears the scaling flag.
     */
    protected class TouchEventListener implements OnTouchListener {
        public TouchEventListener() {
            super();
            setIsScaling(false);
        }

        public boolean onTouch(View v, MotionEvent event) {
            if (!isTouchEventEnabled()) {
                return false;
            }
            if (mScaleGestureDetector != null) {
                mScaleGestureDetector.onTouchEvent(event);
            }
            if (mGestureDetector != null) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean scaled = adjustPosition(getDisplayBox(), new AdjustPositionParams(false, isInZoomMode()));
                return scaled;
            }
            return false;
        }

    }

    protected class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public ScaleGestureListener() {
            super();
        }

        /**
         * A pinch that starts outside the display box's area is refused, so the scaling flag is
         * not set.
         */
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!getDisplayBox().checkGestureInsideView(detector.getFocusX(), detector.getFocusY())) {
                return false;
            }

            setIsScaling(true);

            return super.onScaleBegin(detector);
        }

        /**
         * Settles without allowing cancel, blocks touch for 8 x 16 = 128 ms and saves the zoom.
         * Within 10% above fit width it decides fit-width mode: on when the scale is within 10% of
         * fit width and fit width is not itself within 10% of the minimum scale. In fit-width mode
         * with the scale within 0.1 of it, the stored zoom is cleared and the view animates to x =
         * 0 at the fit-width scale.
         */
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            setIsScaling(false);

            adjustPosition(getDisplayBox(), new AdjustPositionParams(false, true).setCancelable(false));

            disableOnTouchEvents(8 * 16);
            saveZoom(mCurrentScale);
            if ((mCurrentScale < getDisplayBox().getFitWidthScale() * 1.1f)) {
                boolean newWidth = !(Math.abs(getDisplayBox().getFitWidthScale() - getDisplayBox().getMinScale()) / getDisplayBox()
                    .getFitWidthScale() < ZOOM_FIT_WIDTH_THRESHOLD)
                    && Math.abs(getDisplayBox().getFitWidthScale() - mCurrentScale) / getDisplayBox().getFitWidthScale() < ZOOM_FIT_WIDTH_THRESHOLD;
                if (newWidth != mIsFitWidth) {
                    mIsFitWidth = newWidth;
                    saveFitWidth(mIsFitWidth);
                }
                if (mIsFitWidth && Math.abs((mCurrentScale - getDisplayBox().getFitWidthScale())) < ZOOM_FIT_WIDTH_THRESHOLD) {
                    setIsScaling(true);
                    mTouchEvent.disable(ARTICLE_LONG_TAP_TIMEOUT);
                    clearAnimation();

                    saveZoom(0);
                    ZoomAnimation anim = new ZoomAnimation(0, mY, getDisplayBox().getFitWidthScale());
                    anim.setDuration(ZOOM_ANIMATION_DURATION);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setIsScaling(false);
                            mTouchEvent.enable();
                            initGestures();
                        }
                    });
                    startAnimation(anim);
                }
            }
            // Highlights animate only when the scale ends exactly at the default scale.
            if (mCurrentScale == getDisplayBox().getDefaultScale(mIsFitWidth)) {
                getDisplayBox().startHighlightsAnimation();
            }
        }

        /**
         * Multiplies the scale by the detector factor, clamped to the minimum and maximum, and
         * moves the offset so the focus point stays under the fingers: focus 500, mX -100 and
         * scale 1 to 1.5 give 500 - 600 x 1.5 = -400.
         */
        public boolean onScale(ScaleGestureDetector detector) {

            float newScale = mCurrentScale * detector.getScaleFactor();
            if ((newScale) <= getDisplayBox().getMinScale()) {
                newScale = getDisplayBox().getMinScale();
            } else if ((newScale) >= MAX_AVAILABLE_ZOOM) {
                newScale = MAX_AVAILABLE_ZOOM;
            }
            float newX = detector.getFocusX() - ((detector.getFocusX() - mX) * newScale / mCurrentScale);
            float dx = newX - mX;
            float newY = detector.getFocusY() - ((detector.getFocusY() - mY) * newScale / mCurrentScale);
            float dy = newY - mY;

            // The scale changes before scroll so that updateY clamps against the new content size.
            mCurrentScale = newScale;

            scroll(dx, dy);

            return true;
        }

    }

    /**
     * Interpolates offset, scale and vertical margin linearly from the values at construction to
     * the targets, and sets the exact targets on the last frame. When the target content is at
     * least as tall as the view, zooming out also shifts y by the change in centering padding.
     * Every frame reports the scroll position and redraws.
     */
    protected class ZoomAnimation extends Animation {

        private final float mOldMx;
        private final float mOldMy;
        private final float mNewMx;
        private final float mNewMy;
        private final float mOldScale;
        private final float mNewScale;
        private final float mNewVerticalMargin;
        private float extraTopPaddingDiff;
        private boolean mApplyPaddingTop;
        private float mOldVerticalMargin;

        public ZoomAnimation(float newX, float newY, float newScale) {
            mNewMx = newX;
            mNewMy = newY;
            mNewScale = newScale;
            mOldMx = mX;
            mOldMy = mY;
            mOldScale = mCurrentScale;
            mNewVerticalMargin = newScale < mCurrentScale ? VERTICAL_MAX_MARGIN : 0;
            extraTopPaddingDiff = getExtraPaddingTop(mCurrentPage, newScale) - getExtraPaddingTop(mCurrentPage, mCurrentScale);
            mApplyPaddingTop = getDisplayBox().getPageViewHeight(newScale) >= getViewHeight() ? true : false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime == 1) {
                mX = mNewMx;
                mY = mNewMy;
                mCurrentScale = mNewScale;
                mVerticalMargin = mNewVerticalMargin;

            } else {

                mX = mOldMx + (mNewMx - mOldMx) * interpolatedTime;
                mY = mOldMy + (mNewMy - mOldMy) * interpolatedTime;
                mCurrentScale = mOldScale + (mNewScale - mOldScale) * interpolatedTime;
                mVerticalMargin = mOldVerticalMargin + (mNewVerticalMargin - mOldVerticalMargin) * interpolatedTime;

                if (mApplyPaddingTop) {
                    float paddingTop = getExtraPaddingTop(mCurrentPage, mCurrentScale);
                    if (mNewScale < mCurrentScale) {
                        mY += extraTopPaddingDiff * interpolatedTime;
                        mY -= paddingTop;
                    }
                }
            }
            onScrollPositionChanged();
            invalidate();
        }
    }

    /**
     * Each frame scrolls by the velocity times the change in interpolated time, clamped so the
     * content stays within its horizontal edges (no horizontal movement when it fits the width)
     * and its vertical edges. Frames under 1 px on both axes are skipped; vx of 2000 with a 0.01
     * step moves 20 px.
     */
    protected class FlingAnimation extends Animation {

        private final float vx;
        private final float vy;
        private float lastInterpolatedTime;

        public FlingAnimation(float vx, float vy) {
            this.vx = vx;
            this.vy = vy;
            lastInterpolatedTime = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (mCurrentPage == null) {
                return;
            }

            float ik = interpolatedTime - lastInterpolatedTime;
            lastInterpolatedTime = interpolatedTime;

            int w = getWidth();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            float displayBoxWidth = getDisplayBoxWidth();
            float pageHeight = mCurrentPage.getRect().height * mCurrentScale;
            float dx = vx * ik;
            if (displayBoxWidth <= w) {
                dx = 0;
            } else if ((mX + dx) > 0) {
                dx = -mX;
            } else if ((mX + dx) < (w - displayBoxWidth)) {
                dx = -(mX - (w - displayBoxWidth));
            }
            float dy = vy * ik;
            if ((mY + dy) > 0) {
                dy = -mY;
            } else if ((mY + dy) < (h - pageHeight)) {
                dy = -(mY - (h - pageHeight));
            }

            if ((int) dx != 0 || (int) dy != 0) {
                scroll(dx, dy);
            }
        }
    }

    /**
     * Sets both glow offsets to plus or minus 100 by the sign of the scroll, then multiplies them
     * by 1 minus the interpolated time on every frame, so the factors compound and the glow fades
     * faster than linearly.
     */
    protected class EdgeAnimation extends Animation {

        private static final int MAX_OFFSET = 100;

        public EdgeAnimation(float vx, float vy) {
            mEdgeAnimationX = vx > 0 ? MAX_OFFSET : -MAX_OFFSET;
            mEdgeAnimationY = vy > 0 ? MAX_OFFSET : -MAX_OFFSET;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float k = 1 - interpolatedTime;
            mEdgeAnimationX *= k;
            mEdgeAnimationY *= k;
            invalidate();
        }
    }

    /**
     * Scrolls horizontally through one or several pages. Below the fast threshold it moves one
     * page; above it the count is velocity / (page width x 4), rounded to the nearest whole number
     * and capped at the pages left in that direction, halved for spreads. One page uses
     * calculatePageOffset, several use the count times the page width from the current offset. It
     * lasts 500 ms, 750 ms for two pages, and 1000 ms for more than three.
     */
    protected class FastScrollAnimation extends Animation {
        private int mPageWidth;
        private int mScrollPageCount;
        private float mTotalOffset;
        private int mScrollPageCountAbs;
        private boolean mScrollForward;
        private float mLastInterpolatedTime = 0;
        private int mOffset;
        private int mPagesChanged;

        public FastScrollAnimation(float velocity) {
            // The page-boundary counter starts at the current distance from the origin, |mX|.
            mOffset += Math.abs(mX);
            mScrollForward = (velocity < 0);

            mPageWidth = DELIMETER_WIDTH + getDisplayBox().getPageViewWidth();

            if (Math.abs(velocity) < FAST_SCROLL_VELOCITY_THRESHOLD) {
                mScrollPageCount = mScrollForward ? -1 : 1;
            } else {
                // Velocity -20000 with 1012 px pages gives -4.94, which becomes -5.44 and
                // truncates to -5 pages.
                float scrollPageCount = velocity / (mPageWidth * SCROLL_NEXT_PART_OF_SCREEN);
                if (mScrollForward) {
                    scrollPageCount -= 0.5;
                } else {
                    scrollPageCount += 0.5;
                }

                mScrollPageCount = (int) scrollPageCount;
            }
            boolean isSinglePageMode = isSinglePageMode();
            if (mScrollForward) {
                int nextPageCount = mCurrentPage.getLayout().getPages().size() - mCurrentPage.getNumber();
                if (!isSinglePageMode) {
                    nextPageCount = nextPageCount / 2;
                }
                if (Math.abs(mScrollPageCount) > nextPageCount) {
                    mScrollPageCount = -nextPageCount;
                }
            } else {
                int prevPageCount = mCurrentPage.getNumber();
                if (!isSinglePageMode) {
                    prevPageCount = prevPageCount / 2;
                } else {
                    prevPageCount--;
                }
                if (Math.abs(mScrollPageCount) > prevPageCount) {
                    mScrollPageCount = prevPageCount;
                }
            }
            mScrollPageCountAbs = Math.abs(mScrollPageCount);

            if (mScrollPageCountAbs < 2) {
                mTotalOffset = calculatePageOffset(mScrollForward);
            } else {
                // Several pages: the count times the page width, from the current offset, landing
                // at the centered place.
                float mx = (mScrollPageCount * mPageWidth) - mX;
                mx += getDisplayBox().getCenterDx();
                mTotalOffset = mx;
            }
            int duration = ZOOM_ANIMATION_DURATION;
            if (mScrollPageCountAbs == 2) {
                duration *= 1.5;
            } else if (mScrollPageCountAbs > 3) {
                duration *= 2;
            }
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float ik = interpolatedTime - mLastInterpolatedTime;
            mLastInterpolatedTime = interpolatedTime;

            float interpolatedDx = mTotalOffset * ik;
            // mOffset counts the distance since the last page boundary; each time it reaches a
            // page width it restarts and one page change is counted.
            mOffset += Math.abs(interpolatedDx);
            if (mOffset >= mPageWidth) {
                mOffset = 0;
                mPagesChanged++;
            }
            scroll(interpolatedDx, 0);
        }

        /**
         * True only for moves of more than two pages once every counted page change has happened.
         */
        public boolean isLastPageChanged() {
            return mScrollPageCountAbs > 2 && mPagesChanged == mScrollPageCountAbs;
        }
    }

    /**
     * One grid cell in rendered page pixels, and the bitmap cut for it, which stays null until
     * rendered.
     */
    protected static class Tile {
        private final Rect mRect;
        public Bitmap mBitmap;

        public Tile(Rect rect) {
            mRect = rect;
        }

        public Rect getRect() {
            return mRect;
        }
    }

    /**
     * A render request: page number, scale and viewport, plus the tiles that cover it. Equality
     * compares page, scale and viewport but not tiles, so repeated requests for the same area and
     * scale are recognised.
     */
    public static class TileState {
        public final int mPageNumber;
        public final Rect mViewport;
        public final List<Tile> mTiles = new ArrayList<Tile>();
        public float mScale;

        public TileState(int pageNumber, Rect viewPort, float scale) {
            mPageNumber = pageNumber;
            mViewport = viewPort;
            mScale = scale;
        }

        /**
         * Recycles every tile bitmap and empties the list; the state cannot be drawn afterwards.
         */
        public void recycle() {
            for (Tile t : mTiles) {
                if (t.mBitmap != null) {
                    t.mBitmap.recycle();
                }
            }
            mTiles.clear();
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof TileState) {
                TileState ts = (TileState) o;
                return mPageNumber == ts.mPageNumber && mScale == ts.mScale && mViewport.equals(ts.mViewport);
            }
            return false;
        }

        @Override
        public String toString() {
            return String.format("Page %d %s", mPageNumber, mViewport);
        }

        /**
         * True when any tile has no live bitmap, so one missing tile makes the whole state count
         * as empty; a state with no tiles is not empty.
         */
        public boolean isEmpty() {
            for (Tile t : mTiles) {
                if (t.mBitmap == null || t.mBitmap.isRecycled()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Draws image-based pages: a low-resolution preview while small or moving, then a 3 x 3 zoom
     * background under sharper cells from PageCellsManager, with preview parts filling the cells
     * that are not loaded yet.
     */
    protected class PageDisplayImage extends BasePageDisplay {

        private PageCellsManager mPageCells;
        private volatile Bitmap[][] mZoomBgParts;
        private volatile int mZoomBgPartsHeight;
        private volatile int mZoomBgPartsWidth;
        private float mZoomScale;
        private Disposable mZoomBgThread;
        private Disposable mPageLoaderTask;

        final OnBitmapLoadedListener mBitmapLoadedListener = new OnBitmapLoadedListener() {

            public void onBitmapLoaded() {
                postInvalidate();
            }
        };

        public BaseActivity getActivity() {
            return (BaseActivity) NavigationController.getActivity(getContext());
        }

        public void setPage(Page page) {
            super.setPage(page);

            if (mPage != null) {
                // Page zoom scales are percentages; 150 becomes 1.5.
                mZoomScale = mPage.getZoomScales()[0] / 100f;
            }
        }

        /**
         * Cancels any earlier preview load and loads the new one on the computation scheduler. A
         * page change before the load finishes makes the callable throw, and the result is checked
         * again on the main thread. The accepted bitmap replaces the preview, the old one is
         * recycled after the redraw is posted, and mPreviewScale maps page units to preview
         * pixels.
         */
        @Override
        public void preloadBitmap(final TileState tileState) {
            if (mPage == null) {
                return;
            }

            if (mPageLoaderTask != null) {
                mPageLoaderTask.dispose();
            }

            mPageLoaderTask = Single.fromCallable(new Callable<Bitmap>() {

                @Override
                public Bitmap call() throws Exception {
                    Bitmap bitmap = getPreviewBitmap(tileState.mPageNumber);

                    if (mPage.getNumber() != tileState.mPageNumber) {
                        throw new RuntimeException();
                    }
                    return bitmap;
                }
            })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap value) throws Exception {
                        if (tileState != null && mPage != null && tileState.mPageNumber == mPage.getNumber() && value != null) {

                            Bitmap oldBitmap = mPreview;
                            mPreview = value;

                            if (mPreview != null) {
                                // A 1000-unit page with a 500 px preview gives a preview scale of
                                // 2.
                                mPreviewScale = (float) mPage.getRect().width / (float) mPreview.getWidth();
                            } else {
                                mPreviewScale = 1.f;
                            }

                            postInvalidate();
                            if (oldBitmap != null) {
                                oldBitmap.recycle();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        }

        private void initCellManager() {
            if (mPageCells != null) {
                return;
            }
            mPageCells = new PageCellsManager(mPage);
            mPageCells.setOnBitmapLoadedListener(mBitmapLoadedListener);
        }

        public void recycle() {
            super.recycle();
            if (mPageLoaderTask != null) {
                mPageLoaderTask.dispose();
                mPageLoaderTask = null;
            }
            if (mZoomBgThread != null) {
                mZoomBgThread.dispose();
                mZoomBgThread = null;
            }
            if (mPageCells != null) {
                mPageCells.recycle();
                mPageCells = null;
            }

            if (mZoomBgParts != null) {
                Bitmap[][] parts = mZoomBgParts;
                final int w = parts.length;
                for (int i = 0; i < w; i++) {
                    for (Bitmap b : parts[i]) {
                        if (b != null) {
                            b.recycle();
                        }
                    }
                }
                mZoomBgParts = null;
            }
        }

        public boolean hasAnythingToDraw() {
            return mPreview != null || mZoomBgParts != null;
        }

        /**
         * Paints the page white, then draws either only the preview (handles inactive, a scaling
         * animation still running, or scale below half the first zoom scale) or the zoom
         * background and the visible cells. Highlights, bubbles and search marks follow only when
         * something was drawn.
         */
        public void draw(Canvas canvas, float scale, float left, float top, boolean isHandleActive) {
            if (mPage == null) {
                return;
            }

            int previewOnly = !isHandleActive || (isScaling() && BaseRenderView.this.getAnimation() != null &&
                !BaseRenderView.this.getAnimation().hasEnded()) ? 1 : 0;

            RectF rect = mPage.getRect().getRectF(scale);
            rect.offset(left, top);
            canvas.drawRect(rect, whitespace);

            boolean stuffDrawn = hasAnythingToDraw();

            // With a first zoom scale of 1.5 the preview alone is used below 0.75.
            if (scale < (mZoomScale * ZOOM_TRANSITION_THRESHOLD) || previewOnly == 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(mPreviewScale * scale, mPreviewScale * scale);
                matrix.postTranslate(left, top);

                if (mPreview != null) {
                    canvas.drawBitmap(mPreview, matrix, mPaint);
                }
            } else {
                drawBackground(canvas, scale, left, top, mPaint);
                initCellManager();
                if (mPageCells != null) {
                    float cellScale = scale / mZoomScale;
                    RectF visibleRect = new RectF(-left, -top, getWidth() - left, getHeight() - top);
                    List<PageCell> cells = mPageCells.getVisiblePageCells(visibleRect, scale);

                    for (PageCell c : cells) {
                        Bitmap bitmap = c.getBitmap();

                        if (bitmap != null) {
                            final Matrix matrix = new Matrix();
                            matrix.postScale(cellScale, cellScale);
                            matrix.postTranslate(c.getRect().left * scale + left, c.getRect().top * scale + top);

                            canvas.drawBitmap(bitmap, matrix, mPaint);
                            stuffDrawn = true;
                        } else if (mPreview != null) {
                            Rect src = new Rect();
                            src.left = (int) (c.getRect().left / mPreviewScale);
                            src.right = (int) (c.getRect().right / mPreviewScale);
                            src.top = (int) (c.getRect().top / mPreviewScale);
                            src.bottom = (int) (c.getRect().bottom / mPreviewScale);

                            RectF dst = new RectF();
                            dst.left = c.getRect().left * scale + left;
                            dst.right = c.getRect().right * scale + left;
                            if (dst.right > mPage.getRect().width * scale + left) {
                                dst.right = mPage.getRect().width * scale + left;
                            }
                            dst.top = c.getRect().top * scale + top;
                            dst.bottom = c.getRect().bottom * scale + top;
                            if (dst.bottom > mPage.getRect().height * scale + top) {
                                dst.bottom = mPage.getRect().height * scale + top;
                            }

                            canvas.drawBitmap(mPreview, src, dst, mPaintFilter);
                        }
                    }
                }
            }

            if (stuffDrawn) {
                drawHighlights(canvas, left, top, scale);

                if (!isScaling()) {
                    drawCommentBubbles(canvas, left, top, scale, getDisplayBox().getMinScale());
                }

                drawWordHiglight(this, canvas, mPage, left, top, scale);
            }
        }

        protected boolean isMergePreloadedImages() {
            return false;
        }

        /**
         * Starts the background split once per display and draws the whole preview until the parts
         * exist. It then draws the nine parts by moving one matrix right by a part width per
         * column, then back left and one part down per row; a missing part is filled from the
         * preview strip of its row.
         */
        private void drawBackground(Canvas canvas, float scale, float left, float top, Paint paint) {
            float bgParthScale = scale / mZoomScale;

            if (mZoomBgThread == null) {
                startZoomBgThread();
            }

            if (mZoomBgParts == null && mPreview != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(mPreviewScale * scale, mPreviewScale * scale);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(mPreview, matrix, paint);
            }

            if (mZoomBgParts != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(bgParthScale, bgParthScale);
                matrix.postTranslate(left, top);
                for (int i = 0; i < ZOOM_BG_PARTS; i++) {
                    for (int j = 0; j < ZOOM_BG_PARTS; j++) {
                        if (mZoomBgParts[i][j] != null) {
                            canvas.drawBitmap(mZoomBgParts[i][j], matrix, paint);
                        } else if (mPreview != null) {
                            Rect srcRect = new Rect();
                            srcRect.left = 0;
                            srcRect.right = mPreview.getWidth();
                            srcRect.top = Math.round(mZoomBgPartsHeight * i / (mZoomScale * mPreviewScale));
                            srcRect.bottom = Math.round(mZoomBgPartsHeight * (i + 1) / (mZoomScale * mPreviewScale));
                            RectF dstRect = new RectF();
                            dstRect.left = left;
                            dstRect.right = mPage.getRect().width * scale + left;
                            dstRect.top = mZoomBgPartsHeight * i * bgParthScale + top;
                            dstRect.bottom = mZoomBgPartsHeight * (i + 1) * bgParthScale + top;
                            if (dstRect.bottom > mPage.getRect().height * scale + top) {
                                dstRect.bottom = mPage.getRect().height * scale + top;
                            }

                            canvas.drawBitmap(mPreview, srcRect, dstRect, null);
                        }
                        matrix.postTranslate(mZoomBgPartsWidth * bgParthScale, 0);
                    }
                    matrix.postTranslate(-ZOOM_BG_PARTS * mZoomBgPartsWidth * bgParthScale, mZoomBgPartsHeight * bgParthScale);
                }
            }
        }

        /**
         * Loads the page's background image from the zoom archive and cuts it into 3 x 3 parts of
         * equal size, leaving out any remainder pixels at the right and bottom (a width of 1000
         * gives 333 px parts). The grid is published only after every cell has been tried, the
         * source is recycled, and nothing is published when the image is missing or the task is
         * disposed.
         */
        private void startZoomBgThread() {
            mZoomBgThread = Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    Bitmap bitmap = PageBitmapLoader.loadBitmap(
                        mPage.getLayout()
                            .getMyLibraryItem()
                            .getZoomsFile(), "p" + mPage.getNumber() + "_bg.jpg");

                    if (bitmap != null && !emitter.isDisposed()) {
                        Bitmap[][] bgParts = new Bitmap[ZOOM_BG_PARTS][ZOOM_BG_PARTS];
                        int tileHeight = (bitmap.getHeight() / ZOOM_BG_PARTS);
                        int tileWidth = bitmap.getWidth() / ZOOM_BG_PARTS;
                        Rect srcRect = new Rect(0, 0, tileWidth, tileHeight);

                        for (int i = 0; i < ZOOM_BG_PARTS; i++) {
                            for (int j = 0; j < ZOOM_BG_PARTS; j++) {
                                if (emitter.isDisposed())
                                    return;
                                try {
                                    bgParts[i][j] = Bitmap.createBitmap(bitmap, srcRect.left, srcRect.top, srcRect
                                        .width(), srcRect.height());
                                    srcRect.left += tileWidth;
                                    srcRect.right += tileWidth;

                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            srcRect.left = 0;
                            srcRect.right = tileWidth;
                            srcRect.top += tileHeight;
                            srcRect.bottom += tileHeight;
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        mZoomBgParts = bgParts;
                        mZoomBgPartsHeight = tileHeight;
                        mZoomBgPartsWidth = tileWidth;
                        emitter.onComplete();
                    }
                }
            })
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        postInvalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                }
                });
        }

    }

    /**
     * Renders PDF pages: a whole-page preview cut into tiles and, in zoom mode, sharp tiles for
     * the visible viewport. Viewport requests go through one debounced queue per display, only the
     * last submitted state is rendered, and a finished state becomes mCompletedTileState for
     * drawing. The tile states are read from several threads, which is why they are volatile and
     * the preview has its own lock.
     */
    protected class PageDisplayPDF extends BasePageDisplay {

        private static final int TILE_SIZE = BaseRenderView.TILE_SIZE;

        /**
         * Guards every read and write of mPreviewTileState between the loader thread and drawing.
         */
        protected Object mPreviewTileStateLock = new Object();

        // region Bitmaps
        protected TileState mPreviewTileState;
        private Bitmap mViewPortBitmap;

        /**
         * Last fully rendered viewport, the one being rendered, and the last one requested;
         * together they skip duplicate requests and drop outdated ones.
         */
        protected volatile TileState mCompletedTileState;
        protected volatile TileState mProcessingTileState;
        protected volatile TileState mLastSubmittedTileState;
        // endregion

        private Disposable mSubcription;

        /**
         * Emitter of the render queue, captured when the queue is subscribed; updateTiles pushes
         * requests through it.
         */
        private FlowableEmitter<? super TileState> mSubscriber;
        private Disposable mPageLoaderTask;
        private float mDownSampling = 0.1f;

        // region Constructors & Destructors
        public PageDisplayPDF() {

        }

        /**
         * Queue of viewport requests that keeps only the latest under backpressure, hands them to
         * the computation scheduler, and debounces by 50 ms, so a request is rendered only after
         * it has stood for 50 ms.
         */
        private final Flowable<TileState> renderQueueObservable = Flowable.create(new FlowableOnSubscribe<TileState>() {
            @Override
            public void subscribe(FlowableEmitter<TileState> emitter) throws Exception {
                mSubscriber = emitter;
            }
        }, BackpressureStrategy.LATEST)
            .subscribeOn(scheduler)
            .observeOn(Schedulers.computation())
            .onBackpressureBuffer()
            .debounce(50,
                TimeUnit.MILLISECONDS);

        /**
         * Subscribing sets mSubscriber through the create callback. A settled request is dropped
         * when the page changed, no document is ready, it is already done or in progress, or a
         * newer one was submitted. Otherwise the viewport is rendered into the shared buffer, the
         * tiles that meet the viewport are cut, and the state becomes the completed one when at
         * least one tile was cut and none is missing.
         */
        private void subscribe() {
            mSubcription = renderQueueObservable.subscribe(new Consumer<TileState>() {
                @Override
                public void accept(TileState tileState) throws Exception {

                    if (tileState == null) {
                        return;
                    }
                    if (isValidTileState(tileState, mSubscriber)) {

                        if (mController == null || mController.getDocument(tileState.mPageNumber, true) == null) {
                            return;
                        }
                        if (tileState.equals(mCompletedTileState) || tileState.equals(mProcessingTileState)) {
                            return;
                        }
                        if (!tileState.equals(mLastSubmittedTileState)) {
                            return;
                        }

                        // Rendering runs at the lowest thread priority.
                        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                        mProcessingTileState = tileState;

                        PdfDocument document = mController.getDocument(tileState.mPageNumber, true);
                        final int w = (int) (document.getWidth(tileState.mPageNumber) * tileState.mScale);
                        final int h = (int) (document.getHeight(tileState.mPageNumber) * tileState.mScale);
                        // The buffer covers the whole view plus a spare tile on each axis, so any
                        // snapped viewport fits.
                        Bitmap buffer = createViewPortBitmap(getWidth(), getHeight());
                        if (buffer != null) {
                            if (tileState.equals(mLastSubmittedTileState)) {
                                if (renderViewPortBitmap(tileState, buffer)) {
                                    boolean result = false;
                                    if (tileState.mTiles.size() > 0) {
                                        for (Tile t : tileState.mTiles) {
                                            if (t.getRect() != null && Rect.intersects(tileState.mViewport, t.getRect())) {
                                                t.mBitmap = createTile(t, buffer, tileState.mViewport, w, h);
                                                result |= (t.mBitmap != null);
                                            }
                                        }
                                    }
                                    // The shared buffer is recycled after cutting, so
                                    // createViewPortBitmap allocates a new one for the next
                                    // request.
                                    buffer.recycle();

                                    if (result && mPage != null && isValidTileState(tileState, mSubscriber) && !tileState.isEmpty()) {
                                        mCompletedTileState = tileState;
                                    }
                                }
                            } else {
                                buffer.recycle();
                            }
                        }

                        mProcessingTileState = null;

                        postInvalidate();


                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
        // endregion

        // region Operations
        private Bitmap createViewPortBitmap(int w, int h) {

            // Rounds each side up to whole tiles plus one spare, e.g. 1080 becomes (5 + 1) x 256 =
            // 1536. The white-cleared bitmap is kept unless it is missing, recycled, or both of
            // its sides differ.
            if (w <= 0 || h <= 0) {
                return null;
            }

            h = (int) ((Math.ceil((double) h / TILE_SIZE) + 1) * TILE_SIZE);
            w = (int) ((Math.ceil((double) w / TILE_SIZE) + 1) * TILE_SIZE);

            if (mViewPortBitmap == null || mViewPortBitmap.isRecycled()
                || mViewPortBitmap.getWidth() != w && mViewPortBitmap.getHeight() != h)
                try {
                    mViewPortBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // Clear
                    new Canvas(mViewPortBitmap).drawColor(Color.WHITE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            return mViewPortBitmap;
        }


        /**
         * Fills the buffer for one viewport, one call at a time per display. A cached tile file
         * for this page, scale and viewport is drawn directly; otherwise the document renders the
         * slice over the background color. With watermarking on, the service title is scattered on
         * a copy and blended faintly over the render. Renders slower than the cache threshold are
         * written to the file cache.
         */
        private boolean renderViewPortBitmap(TileState tileState, Bitmap buffer) {
            synchronized (this) {
                PdfDocument document = mController.getDocument(tileState.mPageNumber, true);
                if (document == null || document.isReleased()) {
                    return false;
                }
                final Bitmap watermarked = buffer.copy(buffer.getConfig(), true);
                final Canvas watermarkedCanvas = new Canvas(watermarked);
                final Canvas canvas = new Canvas(buffer);


                canvas.drawColor(Color.WHITE);
                boolean result = false;
                Rect viewport = tileState.mViewport;

                File cacheDir = getPdfCacheDir();
                cacheDir = new File(cacheDir, String.valueOf(tileState.mPageNumber));
                // The file name holds the scale in percent and the viewport's string form: scale
                // 1.5 gives "tile-150-" followed by the rect.
                final File file = new File(cacheDir, String.format(Locale.US, "tile-%.0f-%s",
                    tileState.mScale * 100,
                    tileState.mViewport));

                if (file.exists() && file.length() > 0) {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        if (bitmap != null) {
                            canvas.drawBitmap(bitmap, 0, 0, null);
                            return true;
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                try {
                    long start = System.currentTimeMillis();
                    result = document.renderPageSliceToBitmapWithBackground(buffer, tileState.mPageNumber,
                        viewport.left,
                        viewport.top, viewport.width(), viewport.height(), tileState.mScale, tileState.mScale,
                        mBackgroundColor);

                    boolean isSlowRender = System.currentTimeMillis() - start > FILE_CACHE_THRESHOLD;
                    if (result && ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().isAddWatermark()) {

                        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mCurrentPage.getLayout().getMyLibraryItem()
                            .getServiceName());
                        String title = watermarks.getAsString(service);

                        for (int k = 0; k < (buffer.getWidth() / 512) + 1; k++) {
                            for (int m = 0; m < (buffer.getHeight() / 512) + 1; m++) {
                                Random r = new Random();
                                // Titles are placed on a 512 px grid; the first column and row get
                                // 0 to 49 px of jitter, the others -50 to 49 px.
                                float x = (float) (k * 512 + (r.nextInt(50 + (k == 0 ? 0 : 50)) - (k == 0 ? 0 : 50)));
                                float y = (float) (m * 512 + mPaintWaterMark.getTextSize() + (r.nextInt(50 + (m == 0 ? 0 : 50)) - (m == 0 ? 0 : 50)));
                                watermarkedCanvas.drawText(title, x, y, mPaintWaterMark);

                            }
                        }
                        canvas.drawBitmap(watermarked, 0, 0, mPaintWaterMarkBitmap);
                    }
                    if (result && isSlowRender) {
                        try {
                            cacheFile(buffer, file);
                        } catch (Throwable ignored) {
                        }
                    }

                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Renders the whole page at the state's scale for the preview path, checking before and
         * after rendering that the request is still current. A successful render is watermarked in
         * two columns and three rows, and written to the page cache file.
         */
        private synchronized boolean renderPageBitmap(FlowableEmitter emitter, TileState tileState, Bitmap buffer,
                                                      File file) {
            if (emitter.isCancelled() || !isValidTileState(tileState, mSubscriber)) {
                return false;
            }
            PdfDocument document = mController.getDocument(tileState.mPageNumber, true);
            if (document == null || document.isReleased()) {
                return false;
            }
            final Bitmap watermarked = buffer.copy(buffer.getConfig(), true);
            final Canvas watermarkedCanvas = new Canvas(watermarked);
            final Canvas canvas = new Canvas(buffer);
            boolean result = false;
            canvas.drawColor(Color.WHITE);
            try {
                result = document.renderPageToBitmapWithBackground(buffer, tileState.mPageNumber, tileState.mScale,
                    tileState.mScale, mBackgroundColor);

                if (emitter.isCancelled() || !isValidTileState(tileState, mSubscriber)) {
                    return false;
                }

                if (result) {
                    if (ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().isAddWatermark()) {
                        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mCurrentPage.getLayout().getMyLibraryItem()
                            .getServiceName());
                        String title = watermarks.getAsString(service);

                        for (int k = 0; k < 2; k++) {
                            for (int m = 0; m < 3; m++) {
                                Random r = new Random();

                                float x = (float) ((buffer.getWidth() * k / 2) + (r.nextInt(50 + (k == 0 ? 0 : 50))) - (k == 0 ? 0 : 50));
                                float y = (float) ((buffer.getHeight() * m / 2) + (m == 0 ? mPaintWaterMark.getTextSize() : 0)
                                    + (r.nextInt(50 + (k == 0 ? 0 : 50))) - (k == 0 ? 0 : 50));

                                watermarkedCanvas.drawText(title, x, y, mPaintWaterMark);

                            }
                        }
                        canvas.drawBitmap(watermarked, 0, 0, mPaintWaterMarkBitmap);


                    }
                    try {
                        cacheFile(buffer, file);
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
            return result;
        }


        /**
         * Cuts one tile out of the viewport buffer. Tiles at the page's right or bottom edge are
         * cut short to the page size w x h: a 600 px page with a tile at 512 gives a width of 88.
         * The tile must lie inside both the viewport and the buffer, otherwise null is returned.
         */
        private Bitmap createTile(Tile t, Bitmap buffer, Rect viewport, int w, int h) {
            if (viewport != null && t.getRect() != null && buffer != null) {
                try {
                    if (!buffer.isRecycled()) {
                        final int tw = (t.getRect().right < w) ? t.getRect().width() : w
                            - t.getRect().left;
                        final int th = (t.getRect().bottom < h) ? t.getRect().height() : h
                            - t.getRect().top;

                        if (t.getRect().left - viewport.left + tw <= buffer.getWidth()
                            && t.getRect().top - viewport.top + th <= buffer.getHeight()
                            && t.getRect().left >= viewport.left
                            && t.getRect().top >= viewport.top) {

                            final Bitmap b = Bitmap.createBitmap(buffer, (t.getRect().left - viewport.left),
                                (t.getRect().top - viewport.top),
                                tw,
                                th);
                            return b;
                        }
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
            return null;
        }

        // endregion

        // region Superclass Overrides
        public BaseActivity getActivity() {
            return (BaseActivity) NavigationController.getActivity(getContext());
        }

        @Override
        protected void setPage(Page page) {
            super.setPage(page);
            // The render queue is subscribed once, on the first page set.
            if (mSubscriber == null) {
                subscribe();
            }
        }

        /**
         * Stops the render queue and the preview load, then recycles the completed and preview
         * tiles; the preview tiles are recycled under their lock.
         */
        public void recycle() {
            super.recycle();
            if (mSubcription != null) {
                mSubcription.dispose();
                mSubscriber = null;
            }
            if (mPageLoaderTask != null) {
                mPageLoaderTask.dispose();
                mPageLoaderTask = null;
            }

            if (mCompletedTileState != null) {
                mCompletedTileState.recycle();
                mCompletedTileState = null;
            }
            synchronized (mPreviewTileStateLock) {
                if (mPreviewTileState != null) {
                    mPreviewTileState.recycle();
                    mPreviewTileState = null;
                }
            }

        }

        @Override
        protected boolean isMergePreloadedImages() {
            return true;
        }

        public boolean hasAnythingToDraw() {

            synchronized (mPreviewTileStateLock) {
                return !(mPreview == null && (mPreviewTileState == null || mPreviewTileState.isEmpty()));
            }
        }

        /**
         * Skips pages entirely off the canvas horizontally. With nothing drawn yet it fills the
         * page rect. Otherwise preview tiles are scaled by scale / their own scale, or the whole
         * preview is drawn when there are no tiles, and in zoom mode the completed sharp tiles for
         * this page go on top. When idle, with handles active and no animation, a tile request for
         * the visible area is made.
         */
        public void draw(Canvas canvas, float scale, float offsetX, float offsetY, boolean isHandleActive) {
            if (mPage == null) {
                return;
            }
            RectF r = mPage.getRect().getRectF(scale);

            if (r.width() + offsetX < 0 || offsetX > canvas.getWidth()) {
                return;
            }

            boolean stuffDrawn = hasAnythingToDraw();
            try {
                // The fill paint depends on whether the page's document is available yet.
                Paint p = stuffDrawn ? BaseRenderView.this.mPaint : mController.getDocument(mPage.getNumber(), false) != null ? mBackgroundPaint : mWhitespacePaint;

                if (!stuffDrawn) {
                    r.offset(offsetX, offsetY);
                    canvas.drawRect(r, p);
                } else {

                    boolean renderPreview = false;
                    synchronized (mPreviewTileStateLock) {
                        if (mPreviewTileState != null && !mPreviewTileState.isEmpty()) {
                            final float multiplier = scale / mPreviewTileState.mScale;

                            for (Tile t : mPreviewTileState.mTiles) {
                                if (t.mBitmap != null && !t.mBitmap.isRecycled()) {
                                    final Matrix matrix = new Matrix();
                                    matrix.postScale(multiplier, multiplier);
                                    matrix.postTranslate(t.getRect().left * multiplier + offsetX, t.getRect().top * multiplier + offsetY);
                                    canvas.drawBitmap(t.mBitmap, matrix, mPaint);
                                    stuffDrawn = true;
                                }
                            }
                            renderPreview = true;
                        }
                    }

                    if (!renderPreview) {
                        final Matrix matrix = new Matrix();
                        final float multiplier = scale * mPreviewScale;
                        matrix.postScale(multiplier, multiplier);
                        matrix.postTranslate(offsetX, offsetY);
                        if (mPreview != null && !mPreview.isRecycled()) {
                            canvas.drawBitmap(mPreview, matrix, mPaintFilter);
                        }
                    }
                }

                if (isInZoomMode() && mCompletedTileState != null && mCompletedTileState.mPageNumber == mPage.getNumber()) {
                    float multiplier = scale / mCompletedTileState.mScale;

                    for (Tile t : mCompletedTileState.mTiles) {
                        if (t.mBitmap != null && !t.mBitmap.isRecycled()) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(multiplier, multiplier);
                            matrix.postTranslate(t.getRect().left * multiplier + offsetX, t.getRect().top
                                * multiplier + offsetY);
                            canvas.drawBitmap(t.mBitmap, matrix, mPaint);
                            stuffDrawn = true;
                        }
                    }
                }
            } catch (IllegalArgumentException iae) {
            }

            if (!mScaling && isHandleActive && mCanUpdateTiles && isInZoomMode()) {
                updateTiles(mPage.getNumber(), scale, (int) -offsetX, (int) -offsetY);
            }

            if (stuffDrawn) {
                drawHighlights(canvas, offsetX, offsetY, scale);

                drawCommentBubbles(canvas, offsetX, offsetY, scale, getDisplayBox().getMinScale());

                drawWordHiglight(this, canvas, mPage, offsetX, offsetY, scale);
                drawExpunges(canvas, offsetX, offsetY, scale);
            }
        }

        /**
         * Draws each expunge at the page's origin scaled to the screen.
         */
        private void drawExpunges(Canvas canvas, float offsetX, float offsetY, float scale) {
            if (mPage.getExpunges() != null) {
                for (Expunge expunge : mPage.getExpunges()) {
                    ExpungeRenderer.draw(expunge, canvas, offsetX + mPage.getRect().x * scale, offsetY
                        + mPage.getRect().y * scale,
                        scale);
                }
            }

        }

        /**
         * Preview load for a page: first the cached page bitmap at this scale; failing that, the
         * lighter preview bitmap is emitted at once, then the whole page is rendered at the
         * requested scale, emitted and cached. Each stage stops when the page changed or the
         * subscriber cancelled.
         */
        private Flowable<Boolean> createTileStateObservable(final TileState tileState) {
            return Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                    if (mPage.getNumber() != tileState.mPageNumber) {
                        return;
                    }
                    File cacheDir = getPdfCacheDir();
                    cacheDir = new File(cacheDir, String.valueOf(tileState.mPageNumber));
                    // The page cache file name holds the scale in percent, e.g. "page-150".
                    final File file = new File(cacheDir, String.format(Locale.US, "page-%.0f",
                        tileState.mScale * 100));
                    if (file.exists() && file.length() > 0) {
                        try {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            if (bitmap != null) {
                                if (!isValidTileState(tileState, emitter)) {
                                    bitmap.recycle();
                                } else {
                                    emitter.onNext(setBitmap(emitter, tileState, bitmap));
                                    emitter.onComplete();
                                }
                                return;
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    if (!isValidTileState(tileState, emitter)) {
                        return;
                    }
                    Bitmap b = getPreviewBitmap(tileState.mPageNumber);
                    if (!isValidTileState(tileState, emitter)) {
                        if (b != null) {
                            b.recycle();
                        }
                    } else {
                        if (b != null) {
                            TileState ts = new TileState(tileState.mPageNumber, tileState.mViewport,
                                tileState.mScale);
                            emitter.onNext(setBitmap(emitter, ts, b));
                            b.recycle();
                        }
                        if (isValidTileState(tileState, emitter)) {
                            PdfDocument document = mController.getDocument(tileState.mPageNumber, true);
                            if (document == null) {
                                return;

                            }
                            TileState ts = new TileState(tileState.mPageNumber, tileState.mViewport,
                                tileState.mScale);

                            int w = (int) (document.getWidth(ts.mPageNumber) * ts.mScale);
                            int h = (int) (document.getHeight(ts.mPageNumber) * ts.mScale);

                            Bitmap buffer = null;
                            try {
                                if (w > 0 && h > 0) {
                                    buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                }

                                if (!emitter.isCancelled() && buffer != null) {
                                    if (renderPageBitmap(emitter, ts, buffer, file)) {
                                        if (isValidTileState(ts, emitter)) {
                                            emitter.onNext(setBitmap(emitter, ts, buffer));
                                        } else {
                                            buffer.recycle();
                                        }
                                    }
                                } else if (buffer != null) {
                                    buffer.recycle();
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                            }
                            if (!emitter.isCancelled()) {
                                emitter.onComplete();
                            }
                        }
                    }
                }
            }, BackpressureStrategy.LATEST);
        }

        /**
         * Wraps the state in a one-item flowable and flat-maps it to the load flowable for that
         * state.
         */
        private Flowable<Boolean> createTileStateObservableDelayed(final TileState tileState) {
            return Flowable.fromArray(tileState).flatMap(new Function<TileState, Flowable<Boolean>>() {
                @Override
                public Flowable<Boolean> apply(TileState tileState) throws Exception {
                    return createTileStateObservable(tileState);
                }
            });
        }

        /**
         * Cancels the previous load and runs the new one on its own thread; every true value from
         * setBitmap posts a redraw on the main thread.
         */
        @Override
        public void preloadBitmap(final TileState tileState) {
            if (mPage == null) {
                return;
            }
            if (mPageLoaderTask != null) {
                mPageLoaderTask.dispose();
            }
            mPageLoaderTask = createTileStateObservableDelayed(tileState)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        if (value) {
                            postInvalidate();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        error.printStackTrace();
                }
                });
        }

        /**
         * Installs a bitmap as the page preview. mPreviewScale becomes page width over bitmap
         * width, and the state's scale its inverse. A bitmap larger than one tile is also cut into
         * 256 px tiles; while the state is current the copied tiles become mPreviewTileState and
         * the bitmap is recycled, leaving mPreview null. Otherwise the bitmap itself becomes
         * mPreview. The old preview is recycled, and the result says whether the state is still
         * current.
         */
        private boolean setBitmap(FlowableEmitter emitter, TileState tileState, Bitmap buffer) {


            if (isValidTileState(tileState, emitter)) {
                if (buffer != null) {
                    mPreviewScale = (float) mPage.getRect().width / (float) (buffer.getWidth());
                    // A 1000-unit page with a 2000 px bitmap gives a preview scale of 0.5 and a
                    // state scale of 2.
                    tileState.mScale = 1 / mPreviewScale;
                } else {
                    mPreviewScale = 1.f;
                }
                try {
                    if (isValidTileState(tileState, emitter)) {
                        if (buffer != null && !buffer.isRecycled() && (buffer.getWidth() > TILE_SIZE || buffer.getHeight() > TILE_SIZE)) {
                            final Rect rect = new Rect(0, 0, buffer.getWidth(), buffer.getHeight());
                            final TileState tilesTileState = new TileState(tileState.mPageNumber, rect, tileState.mScale);
                            addViewPortTiles(tilesTileState.mViewport, tilesTileState.mTiles, buffer.getWidth(), buffer.getHeight(), TILE_SIZE);

                            for (Tile t : tilesTileState.mTiles) {
                                if (!isValidTileState(tileState, emitter)) {
                                    break;
                                }
                                t.mBitmap = createTile(t, buffer, tilesTileState.mViewport, buffer.getWidth(), buffer.getHeight());
                            }

                            if (!isValidTileState(tileState, emitter) || tileState.isEmpty()) {
                                tilesTileState.recycle();
                            } else {
                                synchronized (mPreviewTileStateLock) {
                                    mPreviewTileState = tilesTileState;
                                    for (Tile t : mPreviewTileState.mTiles) {
                                        t.mBitmap = t.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
                                    }
                                }
                                buffer.recycle();
                                buffer = null;
                            }
                        }
                    }

                } catch (Error er) {
                    er.printStackTrace();
                }
                if (isValidTileState(tileState, emitter)) {
                    Bitmap old = mPreview;
                    mPreview = buffer;
                    if (old != null) {
                        try {
                            if (!old.isRecycled()) {
                                old.recycle();
                            }
                        } catch (Throwable error) {
                        }
                    }
                }
            } else {
                if (buffer != null) {
                    buffer.recycle();
                }
            }
            return isValidTileState(tileState, emitter);
        }

        private boolean isValidTileState(TileState tileState) {
            return isValidTileState(tileState, null);
        }

        /**
         * Current means not cancelled, when an emitter is given, and made for the page this
         * display shows now.
         */
        private boolean isValidTileState(TileState ts, FlowableEmitter<?> emitter) {
            boolean ret = false;

            if (emitter != null && emitter.isCancelled()) {
                return false;
            }

            if (mPage != null && ts.mPageNumber == mPage.getNumber()) {
                ret = true;
            }
            return ret;
        }

        /**
         * Requests sharp tiles for the visible part of the page at this scale: the visible rect is
         * moved by the negated draw offsets, cut to the page size and snapped to the tile grid.
         * Requests equal to the completed, in-progress or last submitted state are dropped; a new
         * one stops any render in progress and is pushed to the queue as the last submitted state.
         */
        protected void updateTiles(int page, float scale, int offsetX, int offsetY) {
            final PdfDocument document = mController.getDocument(page, true);
            if (document == null || mScaling) {
                return;
            }

            final int width = (int) (document.getWidth(page) * scale);
            final int height = (int) (document.getHeight(page) * scale);

            final Rect rect = new Rect(offsetX, offsetY, Math.min(getWidth() + offsetX, width), Math.min(getHeight()
                + offsetY, height));

            Rect viewpoint = createRenderViewPort(rect);

            final TileState tileState = new TileState(page, viewpoint, scale);

            if (tileState.equals(mCompletedTileState) || tileState.equals(mProcessingTileState)
                || tileState.equals(mLastSubmittedTileState)) {
                return;
            }

            addViewPortTiles(rect, tileState.mTiles, width, height, TILE_SIZE);

            if (tileState.mTiles.size() == 0) {
                return;
            }

            if (this.mProcessingTileState != null) {
                mController.getDocument(tileState.mPageNumber, false).stopRenderBitmap();
            }

            if (mSubscriber != null && !mSubscriber.isCancelled()) {
                try {
                    mLastSubmittedTileState = tileState;
                    mSubscriber.onNext(tileState);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Adds the grid tiles that meet the rect, looking one tile beyond it on each side but
         * never past the page's tile count, and skipping rects already in the list. A rect from
         * 300 to 700 on a 1000 px page tries columns 0 to 2, and columns 1 and 2 meet it.
         */
        private void addViewPortTiles(Rect rect, List<Tile> tiles, int width, int height, int tileSize) {
            final int heightTtLimit = (int) Math.ceil((double) height / tileSize);
            final int widthTtLimit = (int) Math.ceil((double) width / tileSize);

            final int widthFrom = Math.max((rect.left / tileSize) - 1, 0);
            final int heightFrom = Math.max((rect.top / tileSize) - 1, 0);

            final int widthTo = Math.min((rect.right / tileSize) + 1, widthTtLimit);
            final int heightTo = Math.min((rect.bottom / tileSize) + 1, heightTtLimit);

            List<Tile> tileCollection = new ArrayList<>();
            tileCollection.addAll(tiles);
            for (int i = heightFrom; (i < heightTtLimit) && (i < heightTo); i++) {
                for (int j = widthFrom; (j < widthTtLimit) && (j < widthTo); j++) {
                    Rect tileViewRect = new Rect();
                    tileViewRect.left = j * tileSize;
                    tileViewRect.top = i * tileSize;
                    tileViewRect.right = tileViewRect.left + tileSize;
                    tileViewRect.bottom = tileViewRect.top + tileSize;
                    if (Rect.intersects(rect, tileViewRect)) {
                        boolean existing = false;
                        if (!tileCollection.isEmpty())
                            for (Tile existingtile : tileCollection) {
                                if (existingtile.getRect().equals(tileViewRect)) {
                                    existing = true;
                                    break;
                                }
                            }
                        if (!existing) {
                            tiles.add(new Tile(tileViewRect));
                        }
                    }
                }
            }
        }
    }

    public interface ReadingMapListener {
        void onScroll();
    }

    public interface Listener {
        void beforePageChanged();

        void onPageClicked(Page page);

        void onArticleChangeFocus(BasePageDisplay newPageDisplay, boolean isScroll, boolean animate, boolean isUp, boolean isDown);

        void onLinkClicked(Object activeObject);

        void onCommentClicked(Article activeObject);

        void onArticleLongTap(Article resultArticle, PointF pointF, int number);

        void onPageChanged(Page otherPage);

        void onScroll(float mX);
    }

    /**
     * Input gate by end time: disable stores now plus the timeout and enable resets it to 0. Input
     * counts as enabled once that time has passed, or whenever the end time is more than 5000 ms
     * away from now.
     */
    private static class TouchEventTrigger {
        private long time;

        public void enable() {
            time = 0;
        }

        public void disable(long disableTimeout) {
            time = System.currentTimeMillis() + disableTimeout;
        }

        public boolean isEnabled() {
            return System.currentTimeMillis() >= time ||
                Math.abs(System.currentTimeMillis() - time) > MAX_TIME_DISABLE_TOUCH;
        }
    }

    /**
     * A pending cache write and its target file; clear cancels the write and drops both
     * references, so isSameFile must not be called on a cleared entry.
     */
    private static class CacheSubscription {
        public File file;
        public Disposable subscription;

        public void clear() {
            if (subscription != null) {
                subscription.dispose();
            }
            subscription = null;
            file = null;
        }

        public boolean isSameFile(File f) {
            return f.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath());
        }
    }
}

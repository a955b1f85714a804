/*
 * Builds the reader screen from the reader's material and routes touches between its stacked
 * layers: page pager, hidden panel, arrow button, optional article overlay, and a gallery added on
 * demand. Every touch passes a tap detector while pages are uncovered. onPageTap maps a tap to a
 * link of the page and opens it after the ripple, or else toggles the panel. The flags panelOpen,
 * articlesOpen, articlesExpanded and currentArticle hold the overlay state. layoutArticles turns
 * them into visibility and sizes, so each change of state is followed by a call to it.
 */
package com.evdarix.lib.pdfreader.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.article.Article2;
import com.evdarix.lib.pdfreader.article.ArticleIndex;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.model.article.ArticleLink;
import com.evdarix.lib.pdfreader.model.page.Page;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.ui.articles.ArticleSummaryList;
import com.evdarix.lib.pdfreader.ui.articles.ArticleToolbar;
import com.evdarix.lib.pdfreader.ui.articles.ArticlesPager;
import com.evdarix.lib.pdfreader.ui.articles.animation.TouchRipple;
import com.evdarix.lib.pdfreader.ui.arrow.ArrowButton;
import com.evdarix.lib.pdfreader.ui.audio.AudioController;
import com.evdarix.lib.pdfreader.ui.brightcove.BrightCoveActivity;
import com.evdarix.lib.pdfreader.ui.drag.DragGestureDetector;
import com.evdarix.lib.pdfreader.ui.drag.DragListener;
import com.evdarix.lib.pdfreader.ui.gallery.PhotoPager;
import com.evdarix.lib.pdfreader.ui.page.SpreadPageView;
import com.evdarix.lib.pdfreader.ui.pages.PageViewPager;
import com.evdarix.lib.pdfreader.ui.summary.ArticleView;

import java.io.File;

/**
 * The reader screen: the page pager, the panel with toolbar, sections and page outline that the
 * arrow button slides in, and the article overlay (toolbar, summary list, article pager). A tap on
 * a link area of a page opens what the link points to.
 */
public class PdfReaderView extends FrameLayout {

    private static final String TAG = "PdfReaderView";

    /**
     * Height of the article toolbar and of the summary headers, in pixels; set from the display
     * density when the first reader view is built.
     */
    public static int ARTICLE_BAR_HEIGHT = Math.round(48 * DisplayHelper.getDisplayMetrics().density);

    /**
     * Told once, after the first layout, that the view can move to a page or article.
     */
    public interface ViewSetupListener {
        void onReady();
    }

    /**
     * Read only when the posted ready callback runs, so it has to be set before that callback
     * runs. A null listener skips the call.
     */
    public ViewSetupListener setupListener;

    private final PdfReader reader;
    private final boolean compact;
    private PageViewPager pager;
    private ArticleView panel;
    private ArrowButton arrowButton;
    private FrameLayout articlesContainer;
    private ArticleToolbar articleToolbar;
    private ArticleSummaryList summaryList;
    private ArticlesPager articlesPager;
    private PhotoPager photoPager;
    private AudioController audioController;
    private final TouchRipple ripple = new TouchRipple();
    /**
     * Only confirmed single taps reach onPageTap, so the first tap of a double tap does not open a
     * link or toggle the panel.
     */
    private final GestureDetector tapDetector;

    private int panelHeight;
    private boolean panelOpen = false;
    private boolean articlesOpen = false;
    private boolean articlesExpanded = false;
    private Article currentArticle;
    private int currentPageIndex = 0;
    private boolean ready = false;
    /**
     * Sum of the vertical movement of one toolbar gesture, negative upwards. It is reset on
     * ACTION_DOWN and overwritten by a fling.
     */
    private float dragDistance = 0;

    public PdfReaderView(PdfReaderActivity activity) {
        super(activity);
        this.reader = activity.reader;
        // Phones show the summary list or one article at a time; tablets show both side by side.
        this.compact = DisplayHelper.isNotRestricted(activity);
        float density = DisplayHelper.getDisplayMetrics().density;
        ARTICLE_BAR_HEIGHT = Math.round(48 * density);
        setBackgroundColor(0xFF000000);

        tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onPageTap(e.getX(), e.getY());
            }
        });

        // Without a usable reader, only the background and tap detector exist. The pager, panel
        // and overlay stay null, and the methods below check for that.
        if (reader == null || reader.isClosed() || reader.getMaterial() == null) {
            return;
        }

        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The target is taken as a 1-based number. A target of 5 starts on index 4, and 0 or 1
        // both start on index 0.
        int startPage = Math.max(0, reader.getTargetPageIndex() - 1);
        pager = new PageViewPager(activity, reader, landscape, startPage);
        pager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPagerItemSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) pager.refreshZoom();
            }
        });
        addView(pager);

        // 300 dp in pixels; at density 2 the panel is 600 px tall.
        panelHeight = Math.round(300 * density);
        panel = new ArticleView(activity, reader, panelHeight);
        panel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, Gravity.TOP));
        // The panel starts fully above the top edge and invisible. togglePanel makes it visible
        // and slides it down to 0.
        panel.setTranslationY(-panelHeight);
        panel.setVisibility(INVISIBLE);
        addView(panel);

        arrowButton = new ArrowButton(activity, reader);
        arrowButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(arrowButton);

        ArticleIndex summary = reader.getSummary();
        // Otherwise articlesContainer stays null, and every article method returns early on that.
        if (reader.getConfiguration().isArticlesModeEnabled() && summary != null && summary.hasArticles()) {
            buildArticles(activity);
        }

        // Run once by hand for the start item so currentPageIndex and the panel match it before
        // any swipe.
        onPagerItemSelected(pager.getCurrentItem());
    }

    private void buildArticles(PdfReaderActivity activity) {
        articlesContainer = new FrameLayout(activity);
        articlesContainer.setBackgroundColor(0xffffffff);
        articlesContainer.setVisibility(GONE);
        addView(articlesContainer);

        // Children are added list, then pager, then toolbar, so the toolbar is drawn over both.
        summaryList = new ArticleSummaryList(activity, reader, true);
        articlesContainer.addView(summaryList);

        articlesPager = new ArticlesPager(activity, reader);
        articlesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Article article = articlesPager.getCurrentArticle();
                // A swipe updates the current article and scrolls the summary only while an
                // article is already current. While the summary list alone is shown,
                // currentArticle is null and the swipe changes no state here.
                if (article != null && currentArticle != null) {
                    currentArticle = article;
                    summaryList.scrollToArticle(article, true);
                }
            }
        });
        articlesContainer.addView(articlesPager);

        articleToolbar = new ArticleToolbar(activity, reader);
        articleToolbar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ARTICLE_BAR_HEIGHT, Gravity.TOP));
        articlesContainer.addView(articleToolbar);

        // Dragging the article toolbar up fills the screen with the articles, down brings them back.
        final DragGestureDetector drag = new DragGestureDetector(activity);
        drag.setListener(new DragListener() {
            @Override
            public void onDrag(float dx, float dy) {
                dragDistance += dy;
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                // Velocities arrive negated: a fling upwards is positive.
                dragDistance = velocityY > 0 ? -ARTICLE_BAR_HEIGHT : ARTICLE_BAR_HEIGHT;
            }
        });
        articleToolbar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Starting each gesture from zero keeps earlier drags from counting.
                if (event.getAction() == MotionEvent.ACTION_DOWN) dragDistance = 0;
                boolean handled = drag.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && drag.isDragging()) {
                    // With a 96 px bar the threshold is 48. A total of -60 expands, +50 collapses,
                    // and anything in between leaves the overlay as it was. A fling sets a full
                    // bar height, so it passes either threshold as long as the detector reports a
                    // drag.
                    if (dragDistance <= -ARTICLE_BAR_HEIGHT / 2f) {
                        expandArticles();
                    } else if (dragDistance >= ARTICLE_BAR_HEIGHT / 2f) {
                        collapseArticles();
                    }
                }
                return handled;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Overlay sizes are derived from this view's size, so they are recomputed on every size
        // change, such as a rotation.
        layoutArticles();
        // The ready flag limits onReady to the first non-empty size. Posting it lets the current
        // layout pass finish, and the reader is checked again when it runs.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (setupListener != null && reader != null && !reader.isClosed()) {
                        setupListener.onReady();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are watched on the way down without taking the events from the pages.
        if (pager != null && !articlesOpenOverPages() && photoPager == null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean articlesOpenOverPages() {
        return articlesOpen && articlesExpanded;
    }

    /**
     * A tap on a page: on a link area the ripple runs and the link opens once it has played;
     * elsewhere the panel is shown or hidden.
     */
    private boolean onPageTap(float x, float y) {
        if (reader == null || reader.isClosed() || pager == null) return false;
        // Taps above the pager, inside the open panel's top panelHeight pixels, or on the article
        // overlay are ignored. articlesContainer is non-null whenever articlesOpen is true,
        // because only methods that return early without it set the flag.
        if (y < pager.getTop() || (panelOpen && y < panelHeight) || (articlesOpen && y >= articlesContainer.getTop())) {
            return false;
        }
        final SpreadPageView view = pager.getCurrentZoomView();
        if (view == null) return false;
        // findPageAt works in pager coordinates. findLink compares the hit point with link areas
        // given as page fractions, so hit.point has to be in those units.
        float localX = x - pager.getLeft();
        float localY = y - pager.getTop();
        SpreadPageView.HitResult hit = view.findPageAt(localX, localY);
        final ArticleLink link = hit != null && hit.page != null ? findLink(hit.page, hit.point.x, hit.point.y) : null;
        // A tap that hits no link, or falls outside any page, shows or hides the panel instead.
        if (link == null) {
            togglePanel();
            return true;
        }
        // The first runnable redraws the page view as the ripple advances. The second runs
        // openLink once the ripple has played.
        ripple.startAt(localX, localY);
        ripple.startAnimation(getContext(), new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        }, new Runnable() {
            @Override
            public void run() {
                openLink(link);
            }
        });
        view.invalidate();
        return true;
    }

    /**
     * Links are tried in list order, so where areas overlap the first one listed wins.
     */
    private static ArticleLink findLink(Page2 page, float x, float y) {
        for (ArticleLink link : page.getContent().getLinks()) {
            if (link.contains(x, y)) return link;
        }
        return null;
    }

    private void openLink(ArticleLink link) {
        if (reader == null || reader.isClosed()) return;
        String type = link.getType();
        if (ArticleLink.TYPE_ARTICLE.equals(type)) {
            // The summary looks the article up by the link's resolved URI. An unknown article
            // opens nothing. The overlay keeps its expanded state and slides in only if it was
            // closed.
            Article2 article = reader.getSummary() != null ? reader.getSummary().findArticleByLink(link) : null;
            if (article != null) openArticleAnimated(articlesExpanded, article, true);
        } else if (ArticleLink.TYPE_GALLERY.equals(type)) {
            // The link's path names the gallery plist. loadBook gets its folder and file name
            // separately. Added last, the gallery lies on top; while it exists no tap is watched,
            // and back removes it.
            File file = new File(link.getUri().getPath());
            photoPager = new PhotoPager(getContext());
            photoPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(photoPager);
            photoPager.loadBook(file.getParent(), file.getName());
        } else if (ArticleLink.TYPE_AUDIO.equals(type)) {
            // One controller is made on first use and reused for later audio links until release.
            if (audioController == null) {
                audioController = new AudioController(getContext());
                audioController.setAnchorView(this);
            }
            audioController.load(link.getUri().getPath());
        } else if (ArticleLink.TYPE_VIDEO.equals(type)) {
            // A video target names the Brightcove account key and the video: "apiKey:videoId".
            String target = link.getTarget();
            // The last colon splits the target, so the key may itself hold colons: "k:1:99" gives
            // key "k:1" and video "99". Without a colon, or with an empty key, nothing opens.
            int colon = target.lastIndexOf(':');
            if (colon <= 0) return;
            Intent intent = new Intent(getContext(), BrightCoveActivity.class);
            intent.putExtra("EXTRA_API_KEY", target.substring(0, colon));
            intent.putExtra("EXTRA_VIDEO_ID", target.substring(colon + 1));
            getContext().startActivity(intent);
        } else if (ArticleLink.TYPE_URL.equals(type)) {
            try {
                // When no app handles the URI, the tap only logs.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, link.getUri()));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app opens " + link.getUri());
            }
        }
    }

    private void onPagerItemSelected(int item) {
        if (reader == null || reader.isClosed() || reader.getMaterial() == null) return;
        // itemToPage turns the pager item into a page index. An index past the end falls back to
        // the last page: with 10 pages, index 10 gives page 9.
        Page2 page = reader.getMaterial().getPage(pager.itemToPage(item));
        if (page == null) page = reader.getMaterial().getPage(reader.getMaterial().getPages().length - 1);
        if (page == null) return;
        currentPageIndex = page.getIndex();
        pager.onPageChanged(page);
        if (panel != null) panel.showPage(page);
        invalidate();
    }

    /**
     * Places the article overlay: the whole view when expanded, else its lower part. Tablets show
     * the summary list beside the article, phones one of them.
     */
    private void layoutArticles() {
        if (articlesContainer == null) return;
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;
        // Visibility is derived from articlesOpen on every call, so opening and closing only need
        // to set the flag and lay out.
        articlesContainer.setVisibility(articlesOpen ? VISIBLE : GONE);
        // At a height of 1000 px, a collapsed overlay is 550 px. With a 96 px bar, 454 px is left
        // for the list and the article.
        int overlayHeight = articlesExpanded ? height : Math.round(height * 0.55f);
        articlesContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, overlayHeight, Gravity.BOTTOM));
        int contentHeight = overlayHeight - ARTICLE_BAR_HEIGHT;
        if (compact) {
            // Phones show exactly one of the two: the article pager when an article is current,
            // else the summary list.
            boolean showArticle = currentArticle != null;
            summaryList.setVisibility(showArticle ? GONE : VISIBLE);
            articlesPager.setVisibility(showArticle ? VISIBLE : GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, Gravity.TOP);
            params.topMargin = ARTICLE_BAR_HEIGHT;
            summaryList.setLayoutParams(params);
            FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, Gravity.TOP);
            pagerParams.topMargin = ARTICLE_BAR_HEIGHT;
            articlesPager.setLayoutParams(pagerParams);
        } else {
            // At a width of 1200 px, the list takes the left 400 px and the article pager the
            // remaining 800 px, offset by the list width.
            int listWidth = width / 3;
            summaryList.setVisibility(VISIBLE);
            articlesPager.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(listWidth, contentHeight, Gravity.TOP | Gravity.START);
            params.topMargin = ARTICLE_BAR_HEIGHT;
            summaryList.setLayoutParams(params);
            FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(width - listWidth, contentHeight, Gravity.TOP | Gravity.START);
            pagerParams.topMargin = ARTICLE_BAR_HEIGHT;
            pagerParams.leftMargin = listWidth;
            articlesPager.setLayoutParams(pagerParams);
        }
        // Toolbar over list and pager inside the overlay, the overlay over pages and panel, and
        // any gallery over everything.
        articleToolbar.bringToFront();
        articlesContainer.bringToFront();
        if (photoPager != null) photoPager.bringToFront();
    }

    /**
     * Moves the pager to the page.
     */
    public void showPage(Page page, boolean animated) {
        // Pages with a negative index, such as the -1 of a placeholder, are ignored.
        if (pager == null || page == null || page.getIndex() < 0) return;
        pager.moveToPage(page.getIndex(), animated);
    }

    /**
     * Moves the pager to a page given by its 1-based number, as the summary numbers pages.
     */
    public void setCurrentPageIndex(int pageNumber) {
        if (pager == null || pageNumber < 1) return;
        // Number 1 moves to index 0, without animation.
        pager.moveToPage(pageNumber - 1, false);
    }

    /**
     * 0-based index of the page shown (the left page of a spread).
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public Page getCurrentPage() {
        if (reader == null || reader.getMaterial() == null) return null;
        return reader.getMaterial().getPage(currentPageIndex);
    }

    /**
     * The article open in the overlay, or null.
     */
    public Article getCurrentArticle() {
        // closeArticles clears currentArticle, but this also hides any article kept while the
        // overlay is closed.
        return articlesOpen ? currentArticle : null;
    }

    /**
     * The open article when it is on the current page, else the first article of the current page
     * or, failing that, of the nearest page before it.
     */
    public Article getBestArticleForCurrentFirstPage() {
        if (reader == null || reader.getSummary() == null) return null;
        // Summary pages are 1-based, hence the +1. If page 7 has no article and page 6 neither,
        // but page 5 does, the first article of page 5 is returned.
        int pageNumber = currentPageIndex + 1;
        if (currentArticle != null) {
            for (Integer p : currentArticle.getPages()) {
                if (p != null && p == pageNumber) return currentArticle;
            }
        }
        for (int n = pageNumber; n >= 1; n--) {
            Article2[] articles = reader.getSummary().getArticlesOnPage(n);
            if (articles.length > 0) return articles[0];
        }
        return null;
    }

    public ArticlesPager getArticlesViewPager() {
        return articlesPager;
    }

    public boolean isArticlesOpen() {
        return articlesOpen;
    }

    public boolean isArticlesFullscreen() {
        return articlesOpen && articlesExpanded;
    }

    public boolean isArticlesExpanded() {
        return articlesExpanded;
    }

    /**
     * Opens the article overlay, filling the view or not. A null article keeps the article shown.
     */
    public void openArticle(boolean fullscreen, Article article) {
        // The same as openArticleAnimated without the slide-in.
        openArticleAnimated(fullscreen, article, false);
    }

    public void openArticleAnimated(boolean fullscreen, Article article, boolean animated) {
        if (articlesContainer == null) return;
        // The 250 ms slide up from one view height below runs only when the overlay goes from
        // closed to open.
        boolean wasOpen = articlesOpen;
        articlesOpen = true;
        articlesExpanded = fullscreen;
        // A null article keeps currentArticle and the pager and list positions.
        if (article != null) {
            currentArticle = article;
            articlesPager.showArticle(article, false);
            summaryList.scrollToArticle(article, false);
        }
        layoutArticles();
        if (animated && !wasOpen) {
            articlesContainer.setTranslationY(getHeight());
            articlesContainer.animate().translationY(0).setDuration(250).start();
        }
    }

    /**
     * Shows the article in the overlay (opening it if closed) and scrolls the summary to it.
     */
    public void scrollToArticle(Article article, boolean smooth) {
        if (articlesContainer == null || article == null) return;
        currentArticle = article;
        // Opens the overlay without the slide and without changing whether it is expanded.
        if (!articlesOpen) {
            articlesOpen = true;
        }
        articlesPager.showArticle(article, smooth);
        summaryList.scrollToArticle(article, smooth);
        layoutArticles();
    }

    public void closeArticles() {
        if (articlesContainer == null) return;
        articlesOpen = false;
        articlesExpanded = false;
        // Clearing the article makes the next opening on a phone start from the summary list
        // unless an article is given.
        currentArticle = null;
        layoutArticles();
    }

    public void expandArticles() {
        // Without an overlay, layoutArticles returns at once and only the flag changes.
        articlesExpanded = true;
        layoutArticles();
    }

    public void collapseArticles() {
        articlesExpanded = false;
        layoutArticles();
    }

    /**
     * Back closes, in turn, the gallery, the panel and, on phones, the article (back to the
     * summary list). Returns false when there is nothing of that left to close.
     */
    public boolean handleBackPress() {
        // The gallery goes first, as it lies over everything else.
        if (photoPager != null) {
            removeView(photoPager);
            photoPager = null;
            return true;
        }
        if (panelOpen) {
            togglePanel();
            return true;
        }
        // On tablets, or while the phone shows the summary list, back is not handled here and
        // false is returned.
        if (articlesOpen && compact && currentArticle != null) {
            currentArticle = null;
            layoutArticles();
            return true;
        }
        return false;
    }

    /**
     * Slides the panel (toolbar, sections and page outline) in or out.
     */
    public void togglePanel() {
        if (panel == null) return;
        panelOpen = !panelOpen;
        // The panel starts invisible, so it is made visible on each toggle. After sliding out it
        // stays visible, above the top edge.
        panel.setVisibility(VISIBLE);
        panel.bringToFront();
        arrowButton.bringToFront();
        panel.animate().translationY(panelOpen ? 0 : -panelHeight).setDuration(200).start();
        // The arrow moves down by the panel height, so it sits just under the open panel and goes
        // back to 0 when it closes.
        arrowButton.animate().translationY(panelOpen ? panelHeight : 0).setDuration(200).start();
        if (panelOpen) {
            arrowButton.expand();
            Page page = getCurrentPage();
            if (page != null) panel.showPage(page);
        } else {
            arrowButton.collapse();
        }
        // Keeps an open article overlay above the panel that was just brought to front.
        if (articlesContainer != null) articlesContainer.bringToFront();
    }

    /**
     * Draws the touch ripple on the current page.
     */
    public void drawOverlay(Canvas canvas) {
        // The ripple was started at pager-local coordinates, so the canvas is expected in that
        // space.
        ripple.draw(canvas);
    }

    /**
     * Lets go of the pages, articles and media.
     */
    public void release() {
        ripple.stopAnimation();
        if (pager != null) pager.releaseViews();
        if (articlesPager != null) articlesPager.release();
        if (audioController != null) {
            // The controller is hidden before it is released. Clearing the field makes a later
            // audio link build a new one.
            audioController.hide();
            audioController.release();
            audioController = null;
        }
    }
}

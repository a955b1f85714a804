package com.evdarix.lib.pdfreader.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.device.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.device.utils.LicenseChecker;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.model.page.Page;

/**
 * Hosts the PdfReaderView for the reader and acts as its setup listener, so that once the view is
 * ready it can jump to the article or page requested in the launch intent.
 */
public class PdfReaderActivity extends AppCompatActivity implements PdfReaderView.ViewSetupListener {
    private PdfReaderView articleList;

    /**
     * PDF Reader instance linked to this PdfReaderActivity
     */
    public PdfReader reader;

    /**
     * Allow to notify the reader that its activity was created
     */
    private void notifyReaderActivityCreated() {
        if (reader != null) {
            this.reader.onReaderActivityCreate();
        }
    }

    /**
     * Load the PdfReader from Intent
     */
    private void loadReaderFromIntent() {
        // The target page falls back to -1 when the extra is absent. onReady ignores any index
        // below 1, so that default means "no target page".
        reader = PdfReader.getOrCreateCurrentReader(
                this,
                getIntent().getStringExtra("content_path"),
                getIntent().getStringExtra("target_article_mid"),
                getIntent().getIntExtra("target_page", -1));
    }

    /**
     * Allow to show the GUI for one {@link Page}
     *
     * @param page the {@link Page} to show.
     */
    public void showPage(Page page, boolean animated) {
        if (articleList != null) {
            articleList.showPage(page, animated);
        }
    }

    /**
     * Allow to get the current displayed article (if it exists, if not will return null)
     *
     * @return current article or null
     */
    public Article getCurrentArticle() {
        if (articleList != null) {
            return articleList.getCurrentArticle();
        }
        return null;
    }

    public Page getCurrentPage() {
        if (articleList != null) {
            return articleList.getCurrentPage();
        }
        return null;
    }

    /**
     * Allow to get the article list view
     *
     * @return the article list view
     */
    public PdfReaderView getArticleList() {
        return articleList;
    }

    /**
     * Allow to get the reader view
     *
     * @return the reader view, or null before it is built
     */
    public PdfReaderView getReaderView() {
        return articleList;
    }

    /**
     * Allow to show a page, moving the pager to it
     *
     * @param page the page
     * @param smooth whether the pager scrolls to it
     */
    public void goToPage(Page page, boolean smooth) {
        if (articleList != null && page != null) {
            articleList.showPage(page, smooth);
        }
    }

    /**
     * Allow to close the article view (same as dismissOverlay)
     */
    public void closeArticles() {
        dismissOverlay();
    }

    /**
     * Allow to know if the article view fills the reader
     *
     * @return true or false
     */
    public boolean isArticlesExpanded() {
        return articleList != null && articleList.isArticlesExpanded();
    }

    /**
     * Allow to let the article view fill the reader
     */
    public void expandArticles() {
        if (articleList != null) {
            articleList.expandArticles();
        }
    }

    /**
     * Allow to bring the article view back to its normal size
     */
    public void collapseArticles() {
        if (articleList != null) {
            articleList.collapseArticles();
        }
    }

    /**
     * Allow to close the article view
     *
     */
    public void dismissOverlay() {
        if (articleList != null) {
            articleList.closeArticles();
        }
    }

    /**
     * Allow to know if we are in summary (articles list, fullscreen)
     *
     * @return true or false
     */
    public boolean isSummaryVisible() {
        // True only when the view exists and the article overlay is fullscreen. A null view always
        // counts as not shown.
        return (articleList == null || !articleList.isArticlesFullscreen()) ? false : true;
    }

    /**
     * Allow to know if we are in summary or article view
     *
     * @return true or false
     */
    public boolean isOverlayShown() {
        return (articleList == null || !articleList.isArticlesOpen()) ? false : true;
    }

    /**
     * Allow to reset page and have the default GUI
     */
    public void resetPage() {
        showArticle(null);
    }

    /**
     * Switches the article overlay out of fullscreen
     */
    public void hideSummary() {
        if (articleList != null) {
            articleList.openArticle(false, null);
        }
    }

    /**
     * Switches the article overlay to fullscreen
     */
    public void showSummary() {
        if (articleList != null) {
            articleList.openArticle(true, null);
        }
    }
    /**
     * Lets the article view handle back first, then closes the overlay or the reader
     */
    @Override
    public void onBackPressed() {
        // The view gets the back press first. If it does not consume it, an open overlay is
        // closed, otherwise the reader is closed, and only once it is ready. If the view is null
        // the press does nothing. super.onBackPressed is never called here.
        if (articleList != null && !articleList.handleBackPress()) {
            if (isOverlayShown()) {
                dismissOverlay();
            } else {
                if (reader != null) {
                    if (reader.isReady()) {
                        reader.close();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reader is loaded and notified before super.onCreate and before the PdfReaderView
        // below is built with this activity.
        loadReaderFromIntent();
        notifyReaderActivityCreated();
        // Called only for its side effect on the shared renderer instance; the returned value is
        // not kept.
        EncryptedPdfRenderer.getInstance(this);

        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().getBooleanExtra("is_land_scape_only", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView((articleList = new PdfReaderView(this)));
        // The listener is set only on a fresh start. After the activity is recreated, onReady is
        // not delivered, so the jump to the intent target is not repeated.
        if (savedInstanceState == null) {
            articleList.setupListener = this;
        }
        try {
            LicenseChecker.check(this);
        } catch (LicenseChecker.LicenseException e) {
            // When the license check fails, the current reader is closed after 30000 ms (30 s)
            // whether or not the dialog is answered. The dialog cannot be cancelled, so its button
            // is the only way to close it sooner.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                 // Looks up the current reader when the timer fires instead of using the field,
                 // which may hold a different instance by then.
                 final PdfReader reader = PdfReader.getCurrentReader();
                 if(reader != null) {
                    reader.close();
                    }
                }

            }, 30000);
            new AlertDialog.Builder(this)
                    .setTitle("evdaRix PDFReader SDK")
                    .setMessage(e.getMessage())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        final PdfReader reader = PdfReader.getCurrentReader();
                        if(reader != null) {
                            reader.close();
                        }
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        PdfReader.cleanPageListener();
        PdfReader.cleanErrorListener();
        // Drops the view's reference back to this activity.
        if (articleList.setupListener != null) {
            articleList.setupListener = null;
        }
        // Runs on every destroy, so the reader is also closed when the activity is torn down for
        // recreation.
        if(reader != null) {
            reader.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The reader is looked up from the intent again on every resume, before super.onResume.
        loadReaderFromIntent();
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * Allow to open an article in the article overlay view, keeping the current fullscreen state
     *
     * @param a the article
     */
    public void showArticle(Article a) {
        if (articleList != null) {
            articleList.openArticle(articleList.isArticlesFullscreen(), a);
        }
    }

    /**
     * Allow to scroll to an article position
     *
     * @param a  the article
     * @param smooth whether smooth scrolling is enabled or not
     */
    public void showArticle(Article a, boolean smooth) {
        if (articleList != null) {
            articleList.scrollToArticle(a, smooth);
        }
    }

    /**
     * Reader view is set up, navigate to the target article or page
     */
    @Override
    public void onReady() {
        if (reader != null) {
            // A target article takes precedence over a target page. Its lookup needs both a
            // non-empty mid and a loaded summary, and an unknown mid leaves the view unmoved.
            if (!TextUtils.isEmpty(reader.getTargetArticleMid()) && reader.getSummary() != null) {
                Article article = reader.getSummary().findArticleByKey(reader.getTargetArticleMid());
                if (article != null) {
                    // The view moves to the article's first page before the overlay opens on the
                    // article.
                    articleList.setCurrentPageIndex(article.getFirstPage());
                    articleList.openArticleAnimated(true, article, false);
                }
            } else if (reader.getTargetPageIndex() > 0) {
                articleList.setCurrentPageIndex(reader.getTargetPageIndex());
            }
        }
    }
}

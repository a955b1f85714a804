package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.evdarix.foundation.Product;
import com.evdarix.lib.pdfreader.article.ArticleIndex;
import com.evdarix.lib.pdfreader.device.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.model.document.DocumentInfo;
import com.evdarix.lib.pdfreader.stats.StatsListener;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;
import com.evdarix.lib.pdfreader.ui.tiles.zoom.render.PdfTiledZoomRenderer;

import java.io.File;

/**
 * One opened issue: the unpacked issue folder, its pages (the material) and its article summary,
 * the configuration of the reader screens and the listeners of the host. One reader is current
 * at a time; PdfReaderActivity shows it.
 */
public class PdfReader {

    private static final String TAG = "PdfReader";

    private static PdfReader currentReader;
    /**
     * Receives the loading errors of the reader that was started last, until the reader activity
     * is destroyed.
     */
    private static Listener errorListener;

    private final Context context;
    private final String contentPath;
    private final Configuration configuration;
    private final Product product;
    private DocumentInfo material;
    private ArticleIndex summary;
    private PdfReaderActivity activity;
    private Listener readerListener;
    private StatsListener statsListener;
    private String targetArticleMid;
    private int targetPageIndex = -1;
    private boolean closed = false;

    public PdfReader(Context context, String contentPath, Configuration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.contentPath = contentPath;
        this.configuration = configuration != null ? configuration : new Configuration();
        this.product = new Product(new File(contentPath));
    }

    /**
     * Hands back the current reader when it shows the same folder, else makes a reader of that
     * folder the current one. The activity and the targets of the launch intent are set on it.
     */
    public static PdfReader getOrCreateCurrentReader(PdfReaderActivity activity, String contentPath, String targetArticleMid, int targetPage) {
        PdfReader reader = currentReader;
        if (reader == null || reader.closed || !TextUtils.equals(reader.contentPath, contentPath)) {
            if (contentPath == null) {
                return null;
            }
            reader = new PdfReader(activity, contentPath, new Configuration());
            currentReader = reader;
        }
        reader.activity = activity;
        reader.targetArticleMid = targetArticleMid;
        reader.targetPageIndex = targetPage;
        return reader;
    }

    public static PdfReader getCurrentReader() {
        return currentReader;
    }

    /**
     * Stops the page statistics of the current reader.
     */
    public static void cleanPageListener() {
        if (currentReader != null) {
            currentReader.statsListener = null;
        }
    }

    /**
     * Stops loading errors from reaching the host.
     */
    public static void cleanErrorListener() {
        errorListener = null;
    }

    /**
     * Makes this reader the current one, reads the issue and opens it in a PdfReaderActivity.
     * When the issue can't be read, the listener's onPdfLoadingError is called instead.
     */
    public void startReaderActivity(Activity from) {
        if (currentReader != null && currentReader != this) {
            currentReader.close();
        }
        currentReader = this;
        closed = false;
        errorListener = readerListener;
        if (!load()) {
            currentReader = null;
            closed = true;
            return;
        }
        Intent intent = new Intent(from, PdfReaderActivity.class);
        intent.putExtra("content_path", contentPath);
        intent.putExtra("target_article_mid", targetArticleMid);
        intent.putExtra("target_page", targetPageIndex);
        intent.putExtra("is_land_scape_only", configuration.isLandscapeOnly());
        from.startActivity(intent);
    }

    /**
     * Reads the material, then the summary (which looks the material up through the current
     * reader). Returns false, after reporting the error, when the issue can't be read.
     */
    private boolean load() {
        if (material != null) return true;
        try {
            material = DocumentInfo.load(product);
            summary = ArticleIndex.isAvailable(product) ? new ArticleIndex(product) : null;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to read " + contentPath, e);
            material = null;
            summary = null;
            if (errorListener != null) {
                errorListener.onPdfLoadingError(e);
            }
            return false;
        }
    }

    /**
     * The reader activity calls this before building its views: the issue is read if it was not
     * yet, and the reader closes when it can't be.
     */
    public void onReaderActivityCreate() {
        if (!load()) {
            close();
        }
    }

    public boolean isReady() {
        return !closed && material != null;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes the reader: its activity finishes, the tile bitmaps are freed and the host is told.
     * Repeated calls do nothing.
     */
    public void close() {
        if (closed) return;
        closed = true;
        if (currentReader == this) {
            currentReader = null;
        }
        final PdfReaderActivity a = activity;
        activity = null;
        EncryptedPdfRenderer.getInstance(context).getExecutor().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PdfTiledZoomRenderer.releaseBitmapPool();
            }
        });
        if (a != null) {
            PdfReaderView view = a.getArticleList();
            if (view != null) {
                view.release();
            }
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        if (readerListener != null) {
            readerListener.onFinishReading(this);
        }
    }

    /**
     * Frees cached bitmaps, e.g. before a page picture is loaded again after it failed.
     */
    public void freeMemoryIfPossible() {
        Glide.get(context).clearMemory();
        EncryptedPdfRenderer.getInstance(context).getExecutor().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PdfTiledZoomRenderer.releaseBitmapPool();
            }
        });
    }

    public PdfReaderActivity getActivity() {
        return activity;
    }

    public PdfReaderView getReaderView() {
        return activity != null ? activity.getArticleList() : null;
    }

    public DocumentInfo getMaterial() {
        return material;
    }

    public ArticleIndex getSummary() {
        return summary;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getContentPath() {
        return contentPath;
    }

    public Listener getReaderListener() {
        return readerListener;
    }

    public void setReaderListener(Listener readerListener) {
        this.readerListener = readerListener;
    }

    public StatsListener getStatsListener() {
        return statsListener;
    }

    public void setStatsListener(StatsListener statsListener) {
        this.statsListener = statsListener;
    }

    public String getTargetArticleMid() {
        return targetArticleMid;
    }

    /**
     * 0-based page to open, or -1 for none.
     */
    public int getTargetPageIndex() {
        return targetPageIndex;
    }

    /**
     * Tells the host that reading ended and when the issue could not be read.
     */
    public interface Listener {
        void onFinishReading(PdfReader reader);

        void onPdfLoadingError(Exception e);
    }

    /**
     * An article handed to the host for sharing.
     */
    public static class Article {
        public String mid;
        public Uri uri;
        public String title;
        public String editionTitle;
        public String editionSubtitle;
    }

    /**
     * Look and features of the reader screens. Subclass it to change them.
     */
    public static class Configuration {

        public boolean isLandscapeOnly() {
            return false;
        }

        public boolean isArticlesModeEnabled() {
            return true;
        }

        public boolean isArticlesSharingEnabled() {
            return true;
        }

        public boolean areSectionsEnabled() {
            return true;
        }

        /**
         * Title shown in the toolbar instead of the issue title; null keeps the issue title.
         */
        public String getNavigationTitleForDocument() {
            return null;
        }

        public int getNavigationTintColor(Context context) {
            return Color.WHITE;
        }

        public int getNavigationTextColor() {
            return Color.BLACK;
        }

        public int getSelectedSectionBackgroundColor() {
            return Color.BLACK;
        }

        public int getSelectedSectionTextColor() {
            return Color.WHITE;
        }

        public int getDeselectedSectionTextColor(Context context) {
            return 0xff888888;
        }

        public int getBackIcon() {
            return android.R.drawable.ic_media_previous;
        }

        public int getArticlesIcon() {
            return android.R.drawable.ic_menu_agenda;
        }

        public int getCloseIcon() {
            return android.R.drawable.ic_menu_close_clear_cancel;
        }

        public int getMenuIcon() {
            return android.R.drawable.ic_menu_sort_by_size;
        }

        public int getCapitalIcon() {
            return android.R.drawable.ic_menu_edit;
        }

        public int getShareArticleIcon() {
            return android.R.drawable.ic_menu_share;
        }

        public int getExpandIcon() {
            return android.R.drawable.arrow_up_float;
        }

        public int getCollapseIcon() {
            return android.R.drawable.arrow_down_float;
        }

        public int getArrowDownIcon() {
            return android.R.drawable.arrow_down_float;
        }

        /**
         * Shares the article's title and issue as text through the system chooser.
         */
        public void shareArticleContent(Article article, Activity activity) {
            StringBuilder text = new StringBuilder();
            if (article.title != null) text.append(article.title);
            if (article.editionTitle != null) {
                if (text.length() > 0) text.append(" - ");
                text.append(article.editionTitle);
                if (!TextUtils.isEmpty(article.editionSubtitle)) text.append(' ').append(article.editionSubtitle);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}

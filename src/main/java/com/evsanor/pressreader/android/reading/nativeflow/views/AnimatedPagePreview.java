/*
 * Shows the picture of an article's page and slides or fades it into place. animatePagePreview
 * reloads the image only when the page number differs from mPageNumber or nothing is drawn. When
 * given a URL it loads it with Glide, and otherwise it composites the page layers stored with the
 * downloaded issue. hide clears mPageNumber so the next call reloads, and hideAnimated fades out
 * and then calls hide.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import ep.odyssey.PdfDocumentController;

/**
 * The small picture of the page an article is on, in the text view's toolbar. A new page slides in
 * from the side it comes from (forward from the right); the picture comes from the page preview
 * URL, or from the downloaded issue's pages when there is no URL.
 */
public class AnimatedPagePreview extends AppCompatImageView {
    /**
     * In milliseconds; used for both the slide-in and the fade-out.
     */
    private static final long ANIMATION_DURATION = 300;

    private PdfDocumentController mPdfDocumentController;
    /**
     * -1 means no page is remembered; it is also the number used for an article without a page.
     */
    private int mPageNumber = -1;

    public AnimatedPagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public PdfDocumentController getPdfDocumentController() {
        return mPdfDocumentController;
    }

    public void setPdfDocumentController(PdfDocumentController pdfDocumentController) {
        mPdfDocumentController = pdfDocumentController;
    }

    public void animatePagePreview(Article article, String pageUrl, boolean forward, boolean animated) {
        int pageNumber = article.getPage() != null ? article.getPage().getNumber() : -1;
        // Example: calling twice for page 5 loads only once, and the second call just replays the
        // slide. The drawable check still forces a load when the number matches but nothing was
        // ever set.
        if (pageNumber != mPageNumber || getDrawable() == null) {
            mPageNumber = pageNumber;
            if (!TextUtils.isEmpty(pageUrl)) {
                // Glide loads asynchronously and sets the drawable when it arrives.
                Glide.with(getContext()).load(pageUrl).into(this);
            } else {
                // May set null, which clears the image when the issue or page is not available
                // locally.
                setImageBitmap(loadLocalPage(article, pageNumber));
            }
        }
        setVisibility(VISIBLE);
        // Cancels a running slide or fade-out so that it cannot override this call; a cancelled
        // fade-out does not run its end action, which would hide the view.
        animate().cancel();
        if (animated) {
            // Starts one view width to the right when going forward and to the left otherwise;
            // before the first layout the width is 0, so there is only a fade.
            setTranslationX(forward ? getWidth() : -getWidth());
            setAlpha(0f);
            animate().translationX(0).alpha(1f).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationX(0);
            setAlpha(1f);
        }
    }

    private Bitmap loadLocalPage(Article article, int pageNumber) {
        MyLibraryItem item = article.getIssue() != null ? article.getIssue().getMyLibraryItem() : null;
        // Page numbers start at 1 here, so 0 or -1 means there is no page to load.
        if (item == null || pageNumber <= 0) {
            return null;
        }
        Bitmap[] layers = PageBitmapLoader.loadPurgeableBitmap(item.getPagesFile(), pageNumber);
        if (layers == null || layers.length == 0 || layers[0] == null) {
            return null;
        }
        // Layer 0 fixes the size. Layers are drawn at the origin in array order, so later layers
        // cover earlier ones, and null layers are skipped.
        Bitmap page = Bitmap.createBitmap(layers[0].getWidth(), layers[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        for (Bitmap layer : layers) {
            if (layer != null) {
                canvas.drawBitmap(layer, 0, 0, null);
            }
        }
        return page;
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
        // Resetting the page forces the next animatePagePreview to reload, even for the same page.
        mPageNumber = -1;
    }

    public void hideAnimated() {
        // Does nothing when the view is already hidden, so no fade restarts.
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().cancel();
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(this::hide).start();
    }
}

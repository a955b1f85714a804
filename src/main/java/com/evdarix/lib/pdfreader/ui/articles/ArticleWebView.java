/*
 * Web view for article content whose text zoom follows one font size factor, stored in shared
 * preferences and shared by every instance. Each instance joins a static list when constructed and
 * leaves it on destroy. Changing the size stores the clamped factor, applies it at once to the
 * calling view, and applies it 100 ms later, on the main thread, to every other listed view.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evdarix.lib.pdfreader.device.utils.HolderList;

public class ArticleWebView extends WebView {

    public static final String FONT_SIZE_FACTOR = "fontSizeFactor";
    private static HolderList<ArticleWebView> sArticleWebViews = new HolderList<>();

    protected static HolderList<ArticleWebView> getArticleWebViews() {
        return sArticleWebViews;
    }

    protected void applyFontSizeFactorOnSelfAndOthersDelayed() {
        applyFontSizeFactor();
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ArticleWebView wv : sArticleWebViews) {
                    if (wv != ArticleWebView.this) {
                        wv.applyFontSizeFactor();
                    }
                }
            }
        }, 100);
    }

    private void applyFontSizeFactor() {
        // Text zoom is a percentage, so factor 1.25 gives 125.
        getSettings().setTextZoom((int) (getFontSizeFactor() * 100));
    }

    public ArticleWebView(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        getSettings().setJavaScriptEnabled(true);
        getArticleWebViews().add(this);
        // Text zoom defaults to 100, so only a stored factor other than 1 needs applying here.
        if(getFontSizeFactor() != 1) {
            applyFontSizeFactor();
        }
    }

    public void decreaseFontSize() {
        // Steps down by a factor of 1.25: 1 becomes 0.8, which is zoom 80.
        setFontSizeFactor(getFontSizeFactor() / 1.25f);
        applyFontSizeFactorOnSelfAndOthersDelayed();
    }

    @Override
    public void destroy() {
        getArticleWebViews().remove(this);
        super.destroy();
    }

    protected float getFontSizeFactor() {
        return getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE)
                .getFloat(FONT_SIZE_FACTOR, 1f);
    }

    public void increaseFontSize() {
        // Steps up by a factor of 1.25: 1 becomes 1.25, and 2.5 becomes 3.125, which is clamped to
        // 3.
        setFontSizeFactor(getFontSizeFactor() * 1.25f);
        applyFontSizeFactorOnSelfAndOthersDelayed();
    }

    /**
     * Clamped to the range 0.33 to 3. apply() writes to disk asynchronously but updates the
     * in-memory preferences at once, so the re-read in applyFontSizeFactor sees the new value.
     */
    protected void setFontSizeFactor(float value) {
        if (value < 0.33f) {
            value = 0.33f;
        } else if(value > 3f) {
            value = 3f;
        }
        SharedPreferences.Editor e = getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE).edit();
        e.putFloat(FONT_SIZE_FACTOR, value);
        e.apply();
    }
}

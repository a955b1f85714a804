/*
 * Builds the article list once from the reader's summary and gives it to an inline adapter. The
 * adapter creates a web view for each page when the pager needs it and destroys it when the pager
 * drops it. Each view is tagged with its position, which is how getCurrentArticleWebView finds the
 * live view. release tears down any views that are still attached.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.article.Article;

/**
 * Pager over the articles of the summary, in summary order, each shown in an ArticleWebView.
 */
public class ArticlesPager extends ViewPager {

    private final Article[] articles;

    public ArticlesPager(Context context, PdfReader reader) {
        super(context);
        // With no summary the array is empty, so the adapter reports zero pages and
        // getCurrentArticle returns null.
        this.articles = reader.getSummary() != null ? reader.getSummary().getArticles() : new Article[0];
        setBackgroundColor(0xffffffff);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return articles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the web view itself as the page key, so identity is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ArticleWebView webView = new ArticleWebView(getContext());
                // This tag format must match the one built in getCurrentArticleWebView, or the
                // lookup finds nothing.
                webView.setTag("article:" + position);
                webView.getSettings().setAllowFileAccess(true);
                webView.loadUrl(articles[position].getUri().toString());
                container.addView(webView);
                return webView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ArticleWebView webView = (ArticleWebView) object;
                container.removeView(webView);
                webView.destroy();
            }
        });
    }

    /**
     * The article shown, or null when the summary has none.
     */
    public Article getCurrentArticle() {
        int item = getCurrentItem();
        return item >= 0 && item < articles.length ? articles[item] : null;
    }

    public ArticleWebView getCurrentArticleWebView() {
        // findViewWithTag gives null when the current page's view is not attached.
        return (ArticleWebView) findViewWithTag("article:" + getCurrentItem());
    }

    /**
     * Shows the article, found by key. Returns false when the summary does not hold it.
     */
    public boolean showArticle(Article article, boolean smooth) {
        if (article == null) return false;
        for (int i = 0; i < articles.length; i++) {
            // Articles match by key, not identity, so an equal-keyed copy is found; with duplicate
            // keys the first index wins.
            if (articles[i].getKey().equals(article.getKey())) {
                setCurrentItem(i, smooth);
                return true;
            }
        }
        return false;
    }

    /**
     * Destroys the web views still shown.
     */
    public void release() {
        // Walks backwards because removeView shifts the later children down one index.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ArticleWebView) {
                removeView(child);
                ((ArticleWebView) child).destroy();
            }
        }
    }
}

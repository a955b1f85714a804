/*
 * A WebView with JavaScript turned on that passes page-start, page-finish and progress events to
 * one optional Listener. Content comes in three ways: a remote URL, a raw resource read into a
 * string and loaded against the asset base URL, or a raw HTML string. The url field remembers
 * whether the last load was external. When it is empty, onPageFinished reports defaultTitle
 * instead of the page's own title. On detach the view drops its client and loads a blank page
 * before the superclass runs.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.utils.file.FileUtil;

public class WebViewerLayout extends WebView {
    /**
     * Public and may be null; each callback checks it before use, so events are silently dropped
     * while no listener is set.
     */
    public Listener listener;
    /**
     * Set by loadExternalResource and cleared to "" by loadInternalResource; non-empty means the
     * page's own title is reported.
     */
    private String url;
    private String defaultTitle;

    public WebViewerLayout(Context context) {
        super(context);
        init();
    }

    public WebViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url1) {
                String title;
                if (!TextUtils.isEmpty(url))
                    title = view.getTitle();
                else if (defaultTitle != null && defaultTitle.length() != 0)
                    title = defaultTitle;
                else return;

                if (listener != null)
                    listener.onPageFinished(title);
                super.onPageFinished(view, url1);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null)
                    listener.onPageStarted();
                super.onPageStarted(view, url, favicon);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null)
                    listener.onProgressChanged(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The client is cleared first so the blank load below no longer reaches the listener's
        // callbacks.
        setWebViewClient(null);
        loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
        super.onDetachedFromWindow();
    }

    public void loadExternalResource(String url) {
        this.url = url;
        loadUrl(url);
    }

    public void loadInternalResource(int id) {
        // Cleared before the zero check, so even when nothing loads, later page finishes report
        // defaultTitle rather than a page title.
        url = "";
        if (id == 0) return;
        StringBuilder buf = null;
        try {
            buf = FileUtil.readStream(getResources().openRawResource(id));
        } catch (Exception e) {
            e.printStackTrace();
            buf = new StringBuilder();
        }
        // The asset base URL lets relative links in the resource's HTML resolve against the app's
        // assets.
        loadDataWithBaseURL("file:///android_asset/", buf.toString(), "text/html", "utf-8", null);
    }

    public void loadContent(String data) {
        loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * Final shortcut that passes a null newspaper and page 0.
     */
    public final void loadPageContent(WebContentType type) {
        loadPageContent(type, null, 0);
    }

    public void loadPageContent(WebContentType type, Newspaper n, int page) {

    }

    /**
     * Callbacks fed by the web and chrome clients installed in init.
     */
    public interface Listener {
        void onPageFinished(String title);

        void onPageStarted();

        void onProgressChanged(int progress);
    }
}

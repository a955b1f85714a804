/*
 * Shows web content in a full-screen translucent dialog and lets the page drive it. JavaScript
 * calls jwindow.call(url), which hands the URL to a WebViewDialogController. The controller
 * decodes the command and calls back through its listener to load another page, hide the dialog or
 * cancel it. A page comes either from a URL or path, or from a raw resource read into a string,
 * and each load is pushed onto a history stack that the Back key walks. When the dialog hides or
 * detaches, release blanks the WebView and drops the controller, after which bridge calls are
 * ignored.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.Stack;

public class WebViewDialog extends Dialog {

    /**
     * History of loaded pages, newest on top; the top entry is the page currently shown.
     */
    private final Stack<WebViewHistoryItem> mWebViewHistory = new Stack<>();
    /**
     * Object exposed to page JavaScript under the name jwindow.
     */
    final Jwindow jwindow = new Jwindow();
    public View mWebviewDialogLayoutRoot;
    private WebView mWebView;
    private WebViewDialogController webViewController;
    /**
     * Copy of the cancelable flag, kept in step by the overridden setCancelable.
     */
    private boolean mCancelable = true;
    private boolean canceledOnTouchOutside;
    private final Activity activity;

    /**
     * init must run before setCancelable, because the overridden setCancelable writes into the
     * controller that init creates. The dialog starts non-cancelable; callers can enable
     * cancelling afterwards.
     */
    private WebViewDialog(@NonNull Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        init();
        setCancelable(false);
    }

    public WebViewDialog(@NonNull Activity activity, String url) {
        this(activity, url, false);
    }

    /**
     * softwareLayer switches the WebView to software rendering. The first page is loaded through
     * the controller's listener, so it enters the history stack like any later page.
     */
    public WebViewDialog(@NonNull Activity activity, String url, boolean softwareLayer) {
        this(activity);
        if (softwareLayer) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webViewController.loadPage(url);
    }

    private void init() {
        webViewController = new WebViewDialogController(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        setContentView(inflater.inflate(R.layout.webview_dialog_layout, null));

        mWebviewDialogLayoutRoot = findViewById(R.id.layout_root);
        mWebView = findViewById(R.id.webView);
        // fully transparent white
        mWebView.setBackgroundColor(0x00FFFFFF);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be enabled for the page to call jwindow and for ResourceManager.init
        // below to run.
        webSettings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(jwindow, "jwindow");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page loads, the page's ResourceManager is initialised with the device
                // language. That is the two-letter code from the default locale, or for Chinese
                // the full locale string such as zh_CN, converted by Language.convertIsoJava2Net.
                String language = Locale.getDefault().getLanguage();
                if (TextUtils.isEmpty(language)) {
                    // en as default
                    language = "en";
                } else if (language.length() > 2) {
                    language = language.substring(0, 2);
                }
                if (language.equals("zh")) // special case for Chinese
                {
                    language = Locale.getDefault().toString();
                }

                // evaluateJavascript exists from KitKat onward; older versions run the script
                // through a javascript: URL instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl("javascript:ResourceManager.init('" + Language.convertIsoJava2Net(language) + "')");
                } else {
                    mWebView.evaluateJavascript("ResourceManager.init('" + Language.convertIsoJava2Net(language) + "')", null);
                }


                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in an external browser only while a controller exists and requests
                // it. Otherwise, and for empty URLs, the WebView's default handling applies.
                if (webViewController != null && webViewController.redirectToExternalBrowser) {
                    if (url == null || url.length() == 0) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    String validUrl = url;
                    if (!((url.trim().toLowerCase().startsWith("http")) || (url.trim().toLowerCase().startsWith("www")))) {
                        validUrl = "http://" + url;
                    }

                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(validUrl)));
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        webViewController.setListener(new WebViewDialogController.WebViewDialogControllerListener() {
            @Override
            public void loadPage(String url) {
                WebViewDialog.this.loadPage(url);
            }

            @Override
            public void loadPage(int resourceId) {
                WebViewDialog.this.loadPage(resourceId);
            }

            @Override
            public void hide() {
                // Releases first, so the page is blanked and the bridge ignores further calls.
                // Then dismiss is posted to the handler so it runs after the current command has
                // finished.
                WebViewDialog.this.release();
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void cancelDialog() {
                cancel();
            }
        });

        // Taps that reach the root layout cancel the dialog only when cancel-on-touch-outside is
        // enabled.
        mWebviewDialogLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
    }

    public WebViewDialogController getWebViewDialogController() {
        return webViewController;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Sets the flag on the base dialog, records it, then refreshes whether the page may close
        // the dialog.
        super.setCancelable(flag);
        mCancelable = flag;
        updateCancelableState();
    }

    private void updateCancelableState() {
        // The page's closeDialog command is honoured when either Back or an outside tap may cancel
        // the dialog.
        webViewController.canHandleCloseDialog = (canceledOnTouchOutside || mCancelable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history. The dialog's default Back handling runs only
        // when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !goBack() && super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Turning outside-tap cancelling on also makes the dialog cancelable. This goes through
        // the overridden setCancelable so that mCancelable stays in step.
        if (cancel && !mCancelable) {
            setCancelable(true);
        }
        super.setCanceledOnTouchOutside(cancel);

        canceledOnTouchOutside = cancel;
        updateCancelableState();
    }

    /**
     * Called from both the hide callback and onDetachedFromWindow, so each step checks for null.
     * Removing the client stops external-browser redirects and language setup, and loading a blank
     * page replaces the current content.
     */
    private void release() {
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
        }
        if (webViewController != null) {
            webViewController.release();
        }
        webViewController = null;
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    private boolean goBack() {
        // Pops the current page and the one before it, then reloads the earlier one, which pushes
        // it back. Example: stack [A, B, C] becomes [A, B] with B shown. With one entry or none it
        // returns false.
        if (mWebViewHistory.size() > 1) {
            mWebViewHistory.pop();
            WebViewHistoryItem item = mWebViewHistory.pop();
            if (item.mUrl != null)
                loadPage(item.mUrl);
            else
                loadPage(item.mResourceId);
            return true;
        } else {
            return false;
        }
    }

    private void loadPage(String url) {
        WebViewHistoryItem item = new WebViewHistoryItem();
        item.mUrl = url;
        mWebViewHistory.push(item);
        if (url.toLowerCase().startsWith("http"))
            mWebView.loadUrl(url);
        else {
            String uri = url.startsWith("/") ? "file://" + url : "file:///" + url;
            mWebView.loadUrl(uri);
        }
    }

    /**
     * Loads an HTML raw resource as a string; id 0 is ignored and not recorded. If reading throws,
     * the error is printed and an empty page is loaded, which is still recorded in history.
     */
    private void loadPage(int resourceId) {
        if (resourceId == 0)
            return;

        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            Resources resources = ServiceLocator.getInstance().getContext().getResources();
            inputStream = resources.openRawResource(resourceId);
            stringBuilder = FileUtil.readStream(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(inputStream);
        }

        WebViewHistoryItem item = new WebViewHistoryItem();
        item.mResourceId = resourceId;
        mWebViewHistory.push(item);

        // The asset base URL lets relative links in the resource resolve against the app's assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);
    }

    /**
     * A history entry holds either a URL or a resource id; goBack treats a null URL as a resource
     * entry.
     */
    private static class WebViewHistoryItem {
        public String mUrl;
        public int mResourceId;
    }

    private class Jwindow {
        @JavascriptInterface
        public void call(String url) {
            if (webViewController != null)
                webViewController.onCallInvoked(url);
        }
    }

    /**
     * Builds an offline start dialog that neither Back nor outside taps can cancel, which also
     * makes the controller ignore closeDialog.
     */
    public static WebViewDialog createOffline(Activity activity) {
        WebViewDialog dialog = new WebViewDialog(activity, ResourceUrl.DIALOGS.getStartDocumentOffline().getAbsolutePath());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

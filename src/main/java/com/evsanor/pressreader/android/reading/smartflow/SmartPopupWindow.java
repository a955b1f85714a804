/*
 * Hosts an HTML popup page inside a transparent, full-screen dialog and drives it through a
 * two-way bridge. Java pushes requests into the page as TextViewAPI script calls, and the page
 * calls back through the jwindow object with commands encoded as URL parameters. Every show method
 * first waits, re-posting itself every 250 ms, until mIsReady is set. Only updateNetworkState sets
 * that flag, typically in reply to the page's 'ready' or 'updateOnlineState' command. The dialog
 * opens with its WebView invisible and reveals it only after the page sends 'modalSet', while
 * 'modalReset' dismisses it. Reachability changes and activity results feed back in to switch the
 * service, finish social sign-in and report cancelled authorization.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebViewAssetLoader;

import com.bluelinelabs.conductor.Router;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.socialSignIn.OAuthAuthorizationDialog;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog subclass that serves each SmartPopup request by calling a script in the page. It also
 * listens to service reachability so it can move to another service when the current one goes
 * offline.
 */
public class SmartPopupWindow extends Dialog implements SmartPopup, ServiceReachability.Listener {

    /**
     * Request code passed when 'signIn' opens the authorization screen; onActivityResult matches
     * it to tell the page that authorization was cancelled.
     */
    private static final int SP_AUTHORIZE_REQUEST_CODE = 2008;
    private final WebView mWebView;
    /**
     * Issue the popup serves. When it is null, an empty actions config is sent and the page is
     * told smart flow is disabled.
     */
    private final MyLibraryItem mLibraryItem;

    private final Activity mActivity;

    private final SmartPopupActionsConfig mSmartPopupActionsConfig;
    private SearchParams mSearchParams;
    private SearchView mSearchView;
    private SmartPopupListener mListener;

    /**
     * Replaced by updateService when reachability changes, and may become null there.
     */
    private Service mService;
    /**
     * Set by the first dismiss and cleared again by show. The pending 250 ms retries in the show
     * methods check it and stop once the popup is dismissed.
     */
    private boolean mDismissed;
    /**
     * True until the first show. While it holds, showHotZone, showComments and showArticlePopup
     * open the dialog themselves; the other show methods open it whenever it is not showing.
     */
    private boolean mFirstRun = true;
    /**
     * Created at most once while waiting for readiness and cleared when the page sends 'modalSet';
     * cancelling it dismisses the whole popup.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Written on a ThreadPool thread in updateNetworkState and read on the handler thread by the
     * retry loops, hence volatile. It is never reset to false once the first network state has
     * been delivered.
     */
    private volatile boolean mIsReady;

    /**
     * Article from the most recent showArticlePopup call, null for page-view popups. The 'share'
     * command uses it when the page sends no tokens.
     */
    private Article mLastArticle;
    /**
     * Kept so onActivityResult can hand file-chooser results back to the chrome client.
     */
    private final FileHandlerWebChromeClient mFileHandlerWebChromeClient;
    /**
     * Assigned on 'externalAuthentication' so that later activity results reach the manager that
     * started the provider flow.
     */
    private SocialSignInManager mSocialSignInManager;
    /**
     * Holds the reachability subscription made in the constructor; destroy clears it so accept
     * stops being called.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Builds the WebView, installs the bridge and the link handling, and starts loading
     * popups.html. The page is not usable until it sends 'init' and 'ready' back through jwindow.
     */
    public SmartPopupWindow(Activity activity, MyLibraryItem libraryItem, Service service) {
        // The translucent, untitled theme lets the transparent WebView lie over the screen beneath
        // it.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mLibraryItem = libraryItem;
        mService = service;
        mActivity = activity;
        // The actions config is computed once here from the library item and service; later
        // updates re-send this same instance.
        mSmartPopupActionsConfig = SmartPopupActionsConfig.createInstance(libraryItem, service);

        mWebView = new WebView(activity);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(mWebView);

        // The alpha byte is zero, so the WebView background is fully transparent and only the
        // page's own dialogs are drawn.
        mWebView.setBackgroundColor(0x00FFFFFF);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Local files may be loaded, but scripts running from file URLs get no access to other
        // files or to other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // The page reaches the Jwindow methods through the global name 'jwindow'. The scripts
        // built for the 'share', 'startSearch', 'showUserProfileView' and 'showOpinionView'
        // commands call back through this same name.
        mWebView.addJavascriptInterface(new Jwindow(), "jwindow");

        mWebView.setWebViewClient(new WebViewClient() {

            // Returns null for every request, so the WebView loads all resources itself.
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Asset loading is switched off
                if (false) {
                    WebViewAssetLoader webResAssetLoader = null;
                    WebResourceResponse response = webResAssetLoader.shouldInterceptRequest(request.getUrl());
                    if (response != null) {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        response.setResponseHeaders(headers);
                    }
                    return response;
                }
                return null;
            }

            // Decides where a clicked link goes. Mailto links open a send-to intent, http and
            // https links need confirmation before opening outside the popup, and anything else
            // falls back to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {

                if (false && url.startsWith("http://appassets.androidplatform.net")) {
                    return false;
                }

                // The mailto URL is passed as the intent data unchanged, so the address and any
                // query parts reach the mail app as written.
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    Uri uri = Uri.parse(url);
                    sendIntent.setData(uri);
                    mActivity.startActivity(sendIntent);
                    return true;
                }

                // startsWith("http") also matches https. Returning true keeps the WebView on the
                // popup page whatever the user answers.
                if (url.startsWith("http") && mActivity != null) {
                    new AlertDialog.Builder(mActivity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                            .setTitle(R.string.app_name)
                            .setMessage(mActivity.getString(R.string.navigate_external_link, url))
                            .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // If no app can view the URL, the exception is only printed
                                    // and the popup stays as it was.
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        mActivity.startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                    return true;
                }
                // Other schemes get the default WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // The chrome client handles file choosing for the page; results arrive later through
        // onActivityResult.
        mFileHandlerWebChromeClient = new FileHandlerWebChromeClient(activity);
        mWebView.setWebChromeClient(mFileHandlerWebChromeClient);

        // popups.html is looked up in the directory that holds article HTML resources.
        File rootDir = ResourceUrl.ARTICLE_HTML.getDirectory();
        File templatesFile = new File(rootDir, "popups.html");

        String templatesPath = templatesFile.getAbsolutePath();
        mWebView.loadUrl("file://" + (templatesPath.startsWith("/") ? "" : "/") + templatesPath + (templatesPath.endsWith("popups.html") ? "?systemName=Android" : ""));

        // Registers this popup as a reachability listener; accept is then called with service
        // lists until destroy clears the disposable.
        mCompositeDisposable.add(ServiceLocator.getInstance().getServiceReachability().listen(this));
    }

    /**
     * This search view is kept in step with the query when the page reports a 'startSearch'
     * result.
     */
    public void setSearchView(SearchView searchView) {
        mSearchView = searchView;
    }

    public Service getService() {
        return mService;
    }

    /**
     * Anchoring has no effect because the popup always fills the screen.
     */
    @Override
    public void setAnchor(View anchor) {

    }

    @Override
    public void setArticlePopupListener(SmartPopupListener listener) {
        mListener = listener;
    }

    @Override
    public SmartPopupActionsConfig getActionConfig() {
        return mSmartPopupActionsConfig;
    }

    /**
     * Tears the popup down for good: it stops reachability updates, detaches the bridge, blanks
     * the page and dismisses. Each WebView step is guarded, so a failure in one still lets the
     * next run.
     */
    @Override
    public void destroy() {
        mCompositeDisposable.clear();

        try {
            mWebView.removeJavascriptInterface("jwindow");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            mWebView.loadUrl("about:blank");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // dismiss notifies the listener unless the popup was already dismissed.
        dismiss();
    }

    /**
     * Asks the page to run its hot-zone check. With silent set, the wait for readiness shows no
     * progress dialog.
     */
    public void showHotZone(final boolean silent) {

        if (!mIsReady) {
            if (!silent) {
                initProgressDialog();
            }
            // Retry loop: this call is re-posted every 250 ms until mIsReady is set, and it gives
            // up once the popup has been dismissed, for example by cancelling the progress dialog.
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showHotZone(silent);
                    }
                }
            }, 250);
            return;
        }

        // The dialog opens with an invisible WebView so nothing half-drawn appears; the WebView is
        // revealed once the page sends 'modalSet'.
        if (mFirstRun && !isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }

        // Refreshes the online state and ticket in the page before each request, without forcing a
        // refresh.
        updateNetworkState(false);

        // Posted with a 500 ms delay, so it runs after any offline-state script that
        // updateNetworkState posts immediately.
        runJavaScript(String.format("TextViewAPI.FullCheckHotZoneDialog()"), 500);
    }

    @Override
    public void showMorePopup(boolean dualPage, boolean useProofMode) {

    }

    @Override
    public void showBookmarksDialog(Article article, int selectedBookmarkId, PageSet pageSet) {

    }

    /**
     * Opens the page's comment input for the article, given as ArticleUtils JSON without a token,
     * and records a comments event in analytics.
     */
    @Override
    public void showComments(final Article article, final String commentId) {

        // Same readiness wait as showHotZone, always with a progress dialog.
        if (!mIsReady) {
            initProgressDialog();
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showComments(article, commentId);
                    }
                }
            }, 250);
            return;
        }

        if (mFirstRun && !isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }

        updateNetworkState(false);

        runJavaScript(String.format("TextViewAPI.ShowCommentInput(%s)", ArticleUtils.articleToJSON(article, null)), 500);
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Comments(mActivity, article);
    }

    /**
     * A reply opens the article's comment input, keyed by the replied-to comment's key.
     */
    @Override
    public void showCommentReply(Article article, Comment comment) {
        showComments(article, comment.getCommentKey());
    }

    /**
     * Page-view popups have no article or page set, so the page receives null as the article.
     */
    @Override
    public void showPageViewPopup(int x, int y, String token, int selectedComment, boolean selectionAvailable, boolean showBookmarksButton, boolean showMore) {
        showArticlePopup(null, null, selectionAvailable, x, y, token, selectedComment);
    }

    @Override
    public void showArticlePopup(final Article article, final PageSet pageSet, final int x, final int y, final String token, final int selectedComment) {
        showArticlePopup(article, pageSet, false, x, y, token, selectedComment);
    }

    /**
     * Opens the page's context menu at the touch point.
     */
    public void showArticlePopup(final Article article, final PageSet pageSet, final boolean showMore, final int x, final int y, final String token, final int selectedComment) {

        if (!mIsReady) {
            initProgressDialog();
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showArticlePopup(article, pageSet, showMore, x, y, token, selectedComment);
                    }
                }
            }, 250);
            return;
        }

        if (mFirstRun && !isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }

        updateNetworkState(false);

        // Screen coordinates are divided by GlobalConfiguration.DPI and truncated before they go
        // to the page; for example, x 300 with DPI 2.0 becomes 150. The article JSON includes the
        // token, and selectedComment is passed as a number.
        runJavaScript(String.format("TextViewAPI.ShowContextMenu(%s ,{ x:%s, y:%s }, %s)",  article != null ? ArticleUtils.articleToJSON(article, token) : "null", (int) (x * 1.0f / GlobalConfiguration.DPI), (int) (y * 1.0f / GlobalConfiguration.DPI), selectedComment));
        if (article != null) {
            // The 'listen' item is switched on (1) or off (0) depending on whether the article
            // supports radio; page-view popups get no such call.
            runJavaScript(String.format("TextViewAPI.enableContextMenuItem('listen', %s)", article.isRadioEnabled() ? 1 : 0));
        }
        // Stored after the scripts are queued, so a later 'share' command without tokens shares
        // this article.
        mLastArticle = article;
    }

    /**
     * Opens the advanced search dialog seeded with the term. The resulting SearchParams stay in
     * mSearchParams, which the 'startSearch' result later extends, so this call must come before
     * that result.
     */
    public void showSearch(final String searchTerm) {

        if (!mIsReady) {
            initProgressDialog();
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showSearch(searchTerm);
                    }
                }
            }, 250);
            return;
        }

        if (!isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }
        updateNetworkState(false);

        mSearchParams = new SearchParams(searchTerm);
        // The script argument is whatever SearchParams.toString yields.
        runJavaScript(String.format("TextViewAPI.ShowAdvSearchDialog(%s)",  mSearchParams.toString()), 500);
    }

    /**
     * Asks the page to open its add-opinion dialog; parentView and handler are only carried
     * through the retry.
     */
    @Override
    public void showAddOpinion(final ViewGroup parentView, final Handler handler) {

        if (!mIsReady) {
            initProgressDialog();
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showAddOpinion(parentView, handler);
                    }
                }
            }, 250);
            return;
        }

        if (!isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }
        updateNetworkState(false);

        runJavaScript("TextViewAPI.addOpinion()", 500);
    }

    /**
     * Clears mDismissed so the retries and the next dismiss work again, and ends the first-run
     * phase.
     */
    @Override
    public void show() {
        super.show();
        mFirstRun = false;
        mDismissed = false;
    }

    /**
     * Hides the dialog every time. It tells the page to hide its dialogs and notifies the listener
     * only once per show, or once before any show, so destroy after a dismiss does not notify
     * twice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!mDismissed) {
            mDismissed = true;
            runJavaScript("TextViewAPI.HideAllDialogs()");
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    @Override
    public void updateActionsConfig() {
        updateActionsConfig(mSmartPopupActionsConfig);
    }

    /**
     * Shows the page's invalid-subscription dialog. JSONObject.quote turns behaviourId into a
     * quoted script string literal, so quotes inside it cannot break the call.
     */
    @Override
    public void showInvalidSubscriptionDialog(final String behaviourId) {
        if (!mIsReady) {
            initProgressDialog();
            HandlerHolder.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed) {
                        showInvalidSubscriptionDialog(behaviourId);
                    }
                }
            }, 250);
            return;
        }

        if (!isShowing() && !mActivity.isFinishing()) {
            show();
            mWebView.setVisibility(View.INVISIBLE);
        }
        updateNetworkState(false);
        runJavaScript("TextViewAPI.showInvalidSubscriptionDialog(" + JSONObject.quote(behaviourId) + ")");
    }

    /**
     * Sends issue details and then the actions config, for example
     * TextViewAPI.InitIssue({"id":...,"mid":...,"isRadioAvailable":1,"title":...}). Language and
     * smart version are added only when the item has a layout, and putOpt leaves out keys whose
     * value is null. Without a library item, the page gets an empty ActionsConfig instead.
     */
    private void updateActionsConfig(SmartPopupActionsConfig smartPopupConfig) {
        if (mLibraryItem != null) {
            try {
                JSONObject config = new JSONObject();

                config.putOpt("id", mLibraryItem.getIssueId());
                config.putOpt("mid", mLibraryItem.getMessageId());
                config.putOpt("isRadioAvailable", mLibraryItem.isRadioSupported() ? 1 : 0);
                if (mLibraryItem.getLayout() != null) {
                    config.putOpt("language", mLibraryItem.getIssue().getLanguageCode());
                    config.putOpt("smartVersion", mLibraryItem.getIssue().getVersion());
                }
                config.putOpt("title", mLibraryItem.getTitle());
                runJavaScript(String.format("TextViewAPI.InitIssue(%s)", config.toString()));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The config object's toString result is evaluated as script just as it is.
            runJavaScript(smartPopupConfig.toString());
        } else {
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * Shows a progress dialog at most once per wait. mProgressDialog stays set until 'modalSet'
     * clears it, so every retry reuses it.
     */
    private void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage(ServiceLocator.getInstance().getContext().getResources().getString(R.string.dlg_processing));
            mProgressDialog.show();
            // Cancelling the wait dismisses the popup, which sets mDismissed and ends the retry
            // loops.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Tells the page whether it is online and, if so, hands it the auth ticket and preload data.
     * mIsReady is set on every path that gets past the activity check, and this releases the
     * waiting show methods.
     */
    private void updateNetworkState(final boolean force) {
        // With no network, or in offline app mode, the offline state is sent and readiness is set
        // at once, without touching the services.
        if (!NetworkConnectionManager.isNetworkAvailable() || ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode()) {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            mIsReady = true;
            return;
        }

        // The ticket and preload fetches run on the thread pool. force is passed to both and is
        // true only for the page's 'updateOnlineState' command.
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("SmartPopupWindow updateNetworkState") {
            @Override
            public void run() {

                // Skips the work when the activity is closing; mIsReady then keeps its previous
                // value.
                if (mActivity.isFinishing()) {
                    return;
                }

                try {
                    String ticket = AuthService.getAuthTicket(force, mService);
                    JsonElement preloadData = HomeFeedService.getPreloadData(force, mService);
                    // An empty or null ticket counts as offline. Otherwise the page gets, for
                    // example,
                    // {"state":"online","localserver":false,"ticket":"...","preload":{...}}.
                    if (!TextUtils.isEmpty(ticket)) {
                        JSONObject data = new JSONObject();
                        try {
                            data.putOpt("state", "online");
                            data.putOpt("localserver", mService.isOffline());
                            data.putOpt("ticket", ticket);
                            if (preloadData != null) {
                                data.putOpt("preload", preloadData);
                            }
                            runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", data.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    }
                } catch (Throwable e) {
                    runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                } finally {
                    mIsReady = true;
                }

            }
        });
    }

    /**
     * Delayed variant: it checks the activity now, waits delay ms, then goes through the immediate
     * variant, which checks again.
     */
    private void runJavaScript(final String javascript, int delay) {

        if (mActivity.isFinishing()) {
            return;
        }

        HandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runJavaScript(javascript);
            }
        }, delay);
    }

    /**
     * Evaluates a script in the page on HandlerHolder's handler, because WebView calls belong on
     * its own thread while bridge callbacks and pool threads run elsewhere. Nothing is queued once
     * the activity is finishing.
     */
    private void runJavaScript(final String javascript) {

        if (mActivity.isFinishing()) {
            return;
        }

        Timber.d("SmartPopupWindow", "runJavaScript:" + javascript);

        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Before KitKat, evaluateJavascript is unavailable, so a javascript: URL is loaded
                // instead; the trailing semicolon ends the statement.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl(String.format("javascript:%s;", javascript));
                } else {
                    mWebView.evaluateJavascript(javascript, null);
                }
            }
        });
    }


    /**
     * Object exposed to the page as 'jwindow'. The WebView invokes its annotated methods on a
     * background thread, so UI work is posted to the handler.
     */
    private class Jwindow {
        /**
         * Entry point for page requests. The string is either an http(s) URL for external
         * authorization or a URL whose parameters carry a cmd and its arguments.
         */
        @JavascriptInterface
        public void call(final String request) {

            Timber.d("SmartPopupWindow", "requestFromHtmlView " + request);

            // http(s) requests open an OAuth dialog; anything else carries a command in its URL parameters
            if (request.startsWith("http://") || request.startsWith("https://")) {
                // Every outcome of the OAuth dialog except closing it calls processExternalAuth on
                // the page without a token.
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new OAuthAuthorizationDialog(getContext(), request, new OAuthAuthorizationDialog.Listener() {
                            @Override
                            public void onCancel() {
                                runJavaScript("TextViewAPI.processExternalAuth()");
                            }

                            @Override
                            public void onCloseClicked() {

                            }

                            @Override
                            public void onError(String error) {
                                runJavaScript("TextViewAPI.processExternalAuth()");
                            }

                            @Override
                            public void onSuccess(Bundle result) {
                                runJavaScript("TextViewAPI.processExternalAuth()");
                            }
                        }).show();
                    }
                });
            } else {
                // Parses the request's URL parameters. cmd is removed, so params holds only the
                // command's own arguments.
                final Map<String, String> params = HttpLocalWebServerBase.getUrlParams(request);
                final String cmd = params.remove("cmd");

                // Commands up to 'bookmarked' are matched without regard to case; from 'signIn'
                // on, they must match exactly.
                if (cmd.equalsIgnoreCase("modalSet")) {
                    HandlerHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page's dialog is up, so the wait is over and the progress dialog
                            // goes away.
                            if (mProgressDialog != null && !mActivity.isFinishing()) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            if (!isShowing() && !mActivity.isFinishing()) {
                                SmartPopupWindow.this.show();
                            }
                            // The WebView was hidden when the dialog opened; it is revealed 250 ms
                            // later.
                            if (mWebView.getVisibility() != View.VISIBLE) {
                                HandlerHolder.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.setVisibility(View.VISIBLE);
                                    }
                                }, 250);
                            }
                        }
                    });
                } else if (cmd.equalsIgnoreCase("modalReset")) {
                    // Posted so dismiss runs on the handler thread; skipped if the activity is
                    // closing.
                    if (!mActivity.isFinishing()) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                } else if (cmd.equalsIgnoreCase("init")) {
                    // Describes the device to the page. deviceType is 'Tablet' when
                    // GlobalConfiguration.SCREEN_SIZE exceeds 3, debug is always 0, and uiLanguage
                    // joins the converted language code to the lower-cased country; for example,
                    // language 'en' and country 'US' give the converted 'en' followed by '-us'.
                    String deviceInfo = String.format(
                            "{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s' }",
                            "Android",
                            Build.MODEL,
                            GlobalConfiguration.SCREEN_SIZE > 3 ? "Tablet" : "Phone",
                            Build.DISPLAY,
                            Build.VERSION.RELEASE,
                            Build.MANUFACTURER,
                            0,
                            ServiceLocator.getInstance().getContext().getString(R.string.smart_flow_custom_css),
                            Language.convertIsoJava2Net(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase()
                    );
                    runJavaScript(String.format("TextViewAPI.Init(%s)", deviceInfo));
                    // Service URL from ResourceUrl for the current service.
                    runJavaScript(String.format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})", ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(mService)));
                    // Flags are '1' or '0'. IsDeviceAccount is 1 when there is no service or it is
                    // a device account. SFisDisabled is 1 when the new article view is off, there
                    // is no library item, the item is right-to-left or smart flow is disabled.
                    // enableOpinions follows the opinion feature, and device-account sharing is
                    // always off.
                    runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s, noEventStream:1, SFisDisabled:%s, enableOpinions:%s, allowDeviceAccountSharing: %s})",
                            mService == null || mService.isDeviceAccount() ? "1" : "0",
                            !ServiceLocator.getInstance().getUserSettings().isNewArticleView() || mLibraryItem == null || mLibraryItem.isRightToLeft() || mLibraryItem.isSmartFlowDisabled() ? "1" : "0",
                            !ServiceLocator.getInstance().getAppConfiguration().getFeatures().isOpinionEnabled() ? "0" : "1",
                            "0"));

                    // Sharing from the context menu is taken over by native code, with the three
                    // native sharing targets listed in the config.
                    runJavaScript("TextViewAPI.contextMenuOverride('share')");
                    runJavaScript(String.format("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})"));

                    // Each native social sign-in provider is registered by id so the page can send
                    // 'externalAuthentication' for it.
                    for (SocialSingInProvider provider : ServiceLocator.getInstance().getSocialSignInManager().getNativeProviders()) {
                        runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", provider.getId()));
                    }
                } else if (cmd.equalsIgnoreCase("ready")) {
                    // Issue and actions config go first, then the network state, whose completion
                    // sets mIsReady and unblocks the waiting show methods.
                    if (mLibraryItem != null) {
                        updateActionsConfig(mSmartPopupActionsConfig);
                    }
                    updateNetworkState(false);
                } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                    // The page asks for a fresh state, so force is true.
                    updateNetworkState(true);
                } else if (cmd.equalsIgnoreCase("copy")) {
                    if (mListener != null) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCopyClicked();
                            }
                        });

                    }
                } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                    // A command such as 'share.email' with tokens makes the page fetch its waiting
                    // data and call back jwindow.share('email', data); plain 'share' passes
                    // 'share' as the type. Without tokens, the last context-menu article is
                    // shared.
                    if (params.containsKey("tokens")) {
                        runJavaScript("jwindow.share('" + cmd.replace("share.", "") + "',TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
                    } else {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Sharing.share(mActivity, mService, mLastArticle);
                            }
                        });
                    }
                } else if (cmd.equalsIgnoreCase("listen")) {
                    if (mListener != null) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onListenClicked();
                            }
                        });
                    }
                } else if (cmd.equalsIgnoreCase("print")) {
                    // printing is not handled here
                } else if (cmd.equalsIgnoreCase("textview")) {
                    if (mListener != null) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onTextViewClicked(null);
                            }
                        });
                    }
                } else if (cmd.equalsIgnoreCase("pageview")) {
                    // Opens another issue when the page names one that differs from the current
                    // item. Otherwise, or when only artid is given, it falls through to
                    // onTextViewClicked.
                    if (params.containsKey("artid") || params.containsKey("issueid")) {
                        String artId = params.get("artid");
                        String issueId = params.get("issueid");
                        String page = params.get("page");
                        String listIndex = params.get("listIndex");

                        // An empty issueId, or the current item's own issue, falls through to the
                        // listener.
                        if (!TextUtils.isEmpty(issueId) && (mLibraryItem == null || !mLibraryItem.getIssueId().equals(issueId))) {

                            // The first four characters of the issue id are used as the newspaper
                            // code.
                            String newspaperCode = issueId.substring(0, 4);
                            Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(newspaperCode);
                            // The sponsor analytics event is sent only when the page gives a list
                            // index and the newspaper is known; listIndex is parsed as an integer.
                            if (!TextUtils.isEmpty(listIndex) && newspaper != null) {
                                ServiceLocator.getInstance().getAnalyticsTracker().PR_SponsorPDF_tap_WelcomeMessage(mActivity,
                                        Integer.parseInt(listIndex), newspaper.getSlug());
                            }

                            MyLibraryItem libraryItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(issueId);
                            // When the issue is already in the library, its newspaper view opens
                            // at the given article and page, both passed as strings.
                            if (libraryItem != null) {
                                Intent intent = ServiceLocator.getInstance().getNavigationController().getNewspaperView(libraryItem);
                                intent.putExtra("article_id", artId);
                                intent.putExtra("page_number", page);
                                mActivity.startActivity(intent);
                            } else {
                                String date = null;
                                // Only ids longer than the four-character code may carry a date.
                                // It is formatted as yyyy-MM-dd in the US locale, or left null if
                                // it cannot be read.
                                if (issueId.length() > 4) {
                                    Date issueDate = Issue.getDateFromIssue(issueId);
                                    if (issueDate != null) {
                                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(issueDate);
                                    }
                                }

                                String finalDate = date;
                                // When the issue is not in the library, the popup is destroyed on
                                // the handler thread and the order screen for the newspaper opens
                                // on the dialog router.
                                HandlerHolder.getHandler().post(() -> {
                                    destroy();
                                    ServiceLocator.getInstance().getNavigationController().openNewOrder(
                                            getDialogRouter(),
                                            newspaperCode,
                                            null,
                                            finalDate,
                                            -1);
                                });

                            }
                            // Returning here keeps onTextViewClicked from also firing.
                            return;
                        }
                    }
                    if (mListener != null) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onTextViewClicked(null);
                            }
                        });
                    }
                } else if (cmd.equalsIgnoreCase("showCatalog")) {
                    // Destroys the popup before opening the store on the main router.
                    HandlerHolder.getHandler().post(() -> {
                        destroy();
                        Router router = getRouter();
                        ServiceLocator.getInstance().getNavigationController().openLocalStore(router);
                    });
                } else if (cmd.equalsIgnoreCase("startSearch")) {
                    // Same round trip as sharing: the page returns its waiting data for these
                    // tokens through jwindow.getResults, which runs the search.
                    runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
                } else if (cmd.equalsIgnoreCase("bookmarked")) {
                    if (params.containsKey("artid")) {
                        // The bookmark id is passed only when action is 'added'; any other action
                        // gives null.
                        HandlerHolder.getHandler().post(() -> mListener.onArticleBookmarked(params.get("artid"), "added".equals(params.get("action")) ? params.get("bookmarkId") : null));
                    }
                } else if (cmd.equals("signIn")) {
                    // Destroys the popup and opens authorization with SP_AUTHORIZE_REQUEST_CODE,
                    // so a cancelled result comes back through onActivityResult as authCancelled.
                    HandlerHolder.getHandler().post(() -> {
                        destroy();
                        ConductorActivity activity = NavigationController.getConductorActivity(mActivity);
                        ServiceLocator.getInstance().getNavigationController().openAuthorization(activity.getDialogRouter(), SP_AUTHORIZE_REQUEST_CODE);
                    });
                } else if (cmd.equals("showUserProfileView")) {
                    runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
                } else if (cmd.equals("hotzonestatuschanged")) {
                    // The reported status is parsed as an integer and compared with the
                    // controller's last status; only a difference triggers a new state query.
                    if (ServiceLocator.getInstance().getHotzoneController().getLastStatus().status != Integer.valueOf(params.get("status")).intValue()) {
                        ServiceLocator.getInstance().getHotzoneController().getState();
                    }
                } else if (cmd.equals("articleCommentsCountUpdate")) {
                    if (mListener != null) {
                        HandlerHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The count arrives as text and is parsed with Integer.valueOf on
                                // the handler thread.
                                mListener.onUpdateArticleCommentsCount(params.get("artid"), Integer.valueOf(params.get("count")));
                            }
                        });
                    }
                } else if (cmd.equals("pagesetupdated")) {
                    // Runs directly on the bridge thread, whereas the other listener calls here
                    // are posted.
                    mListener.updatePageSets();
                } else if (cmd.equals("opinionAdded")) {
                    if (mListener != null) {
                        // The page reports the new opinion by its web name.
                        HandlerHolder.getHandler().post(() -> mListener.showOpinion(Opinion.createFromName(params.get("webName"))));
                    }
                } else if (cmd.equals("showOpinionView")) {
                    runJavaScript("jwindow.getResults('showOpinionView', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
                } else if (cmd.equals("externalAuthentication")) {
                    // Resolves the named provider asynchronously. 'signup' requests a login with
                    // the sign-up flag set, and anything else requests permission. Success passes
                    // the token through JSONObject.quote as a string literal, and errors call
                    // processExternalAuth with no argument.
                    String providerName = params.get("provider");

                    // Stored so onActivityResult can forward results to it while the provider flow
                    // runs.
                    mSocialSignInManager = ServiceLocator.getInstance().getSocialSignInManager();
                    mSocialSignInManager.get(providerName).subscribe(new Consumer<SocialSingInProvider>() {
                        @Override
                        public void accept(SocialSingInProvider provider) throws Exception {
                            if ("signup".equals(params.get("authtype"))) {
                                provider.requestLogin(mActivity, mService, true, null, new SocialSingInProvider.SocialSingInProviderCallback() {
                                    @Override
                                    public void onAuthorized(String token, boolean newAccount) {
                                        runJavaScript("TextViewAPI.processExternalAuth(" + JSONObject.quote(token) + ")");
                                    }

                                    @Override
                                    public void onError(String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }
                                });
                            } else {
                                provider.requestPermission(mActivity, mService, new SocialSingInProvider.SocialSingInProviderCallback() {
                                    @Override
                                    public void onAuthorized(String token, boolean newAccount) {
                                        runJavaScript("TextViewAPI.processExternalAuth(" + JSONObject.quote(token) + ")");
                                    }

                                    @Override
                                    public void onError(String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }
                                });
                            }
                        }
                    });
                    } else if (cmd.equals("showAccount")) {
                    // Opens account management for the primary service on the main router, without
                    // destroying the popup.
                    HandlerHolder.getHandler().post(() -> {
                        Router router = getRouter();
                        ServiceLocator.getInstance().getNavigationController().openAccountsWithPrimaryService(router);
                    });
                } else if (cmd.equals("openUrlInExternalBrowser")) {
                    // If no app can handle the URL, the ActivityNotFoundException is swallowed and
                    // nothing happens.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(params.get("url")));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {

                    }
                } else if (cmd.equals("documentview")) {
                    // An empty documentId is ignored; otherwise the store opens on the main router
                    // with the document id and list index as extras.
                    if (params.containsKey("documentId")) {
                        String documentId = params.get("documentId");
                        String listIndex = params.get("listIndex");
                        if (!TextUtils.isEmpty(documentId)) {
                            HandlerHolder.getHandler().post(() -> {
                                Router router = getRouter();
                                Intent intent = new Intent();
                                intent.putExtra("document_id", documentId);
                                intent.putExtra("list_index", listIndex);
                                ServiceLocator.getInstance().getNavigationController().openLocalStore(router, intent);
                            });
                        }

                    }
                }
            }
        }

        /**
         * Shares the page's message text through Sharing on the bridge thread; any failure is only
         * printed.
         */
        @JavascriptInterface
        public void share(String type, String message) {
            try {
                Sharing.share(mActivity, mService, message);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Receives, as JSON text, the waiting data that the 'startSearch', 'showUserProfileView'
         * and 'showOpinionView' round trips request, and runs the matching listener call on the
         * handler. Nothing happens without a listener.
         */
        @JavascriptInterface
        public void getResults(final String function, final String param) {
            if (mListener != null) {
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ("startSearch".equals(function)) {
                            try {
                                JSONObject params = new JSONObject(param);
                                // Merges the page's search fields into the params built by
                                // showSearch. On bad JSON the error is printed and the search
                                // still runs with the params as they were.
                                mSearchParams.extend(params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mListener.searchArticle(mSearchParams);
                            if (mSearchView != null) {
                                // Keeps the search view's text in step with the final query, then
                                // hides its keyboard.
                                mSearchView.setQuery(mSearchParams.getText(), false);
                                mSearchView.hideKeyboard();
                            }
                        } else if ("showUserProfileView".equals(function)) {
                            try {
                                // Profile lookups start from a fresh SearchParams rather than the
                                // stored search params.
                                SearchParams params = new SearchParams();
                                JSONObject obj = new JSONObject(param);
                                params.extend(obj);
                                mListener.showUserProfile(params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("showOpinionView".equals(function)) {
                            try {
                                JSONObject obj = new JSONObject(param);
                                // getString throws JSONException when 'opinion' is missing, which
                                // is caught and printed like a parse error.
                                mListener.showOpinion(Opinion.createFromName(obj.getString("opinion")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Main Conductor router found from the dialog's context; used for the store, account and
         * document screens.
         */
        private Router getRouter() {
            return NavigationController.getConductorMainRouter(getContext());
        }

        /**
         * Dialog router found from the dialog's context; used for the order screen.
         */
        private Router getDialogRouter() {
            return NavigationController.getConductorDialogRouter(getContext());
        }
    }

    /**
     * While the dialog is showing, asks the page to re-lay out its current alert 250 ms after a
     * configuration change.
     */
    public void onConfigurationChanged() {
        if (isShowing()) {
            HandlerHolder.getHandler().postDelayed(() -> {
                runJavaScript("$.nd.alert()._adjust()");
            }, 250);
        }
    }

    /**
     * Forwards every activity result to the sign-in manager, once one has been stored, and to the
     * file chooser client. A cancelled authorization started by 'signIn' is then reported to the
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mSocialSignInManager != null) {
            mSocialSignInManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mFileHandlerWebChromeClient != null) {
            mFileHandlerWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == SP_AUTHORIZE_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            authorizationCanceled();
        }
    }

    private void authorizationCanceled() {
        runJavaScript("TextViewAPI.authCancelled()");
    }

    /**
     * Reachability callback; updateService reads the current service lists itself and may switch
     * to another service.
     */
    @Override
    public void accept(@io.reactivex.annotations.NonNull List<Service> services) {
        updateService(true);
    }

    /**
     * Keeps mService if it is still registered and online. Otherwise it picks the primary service,
     * else the only registered service, else the first online one. For example, with services A
     * and B, A current but offline, no primary and only B online, mService becomes B.
     */
    private void updateService(boolean autoEnableService) {
        List<Service> services = ServiceLocator.getInstance().getServiceManager().getServices();
        if (!services.contains(mService)) {
            mService = null;
        }

        // Previous service, compared in finally to see whether a switch happened.
        Service service = mService;
        try {

            List<Service> onlineServices = ServiceLocator.getInstance().getServiceReachability().getOnlineServices();
            if (onlineServices.contains(mService)) {
                // An online current service needs no change; finally still runs but finds nothing
                // switched.
                return;
            }

            Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
            if (primaryService != null) {
                mService = primaryService;
            } else {
                List<Service> newServices = new ArrayList<>(ServiceLocator.getInstance().getServiceManager().getServices());
                if (newServices.size() == 1) {
                    mService = newServices.get(0);
                } else if (onlineServices.size() > 0) {
                    mService = onlineServices.get(0);
                }
            }

        } finally {
            // On a switch to a non-null service, and only when autoEnableService is set, the page
            // gets the new IsDeviceAccount flag and a fresh network state.
            if (service != mService && mService != null && autoEnableService) {
                runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s})",  mService == null || mService.isDeviceAccount() ? "1" : "0"));
                updateNetworkState(false);
            }
        }
    }
}

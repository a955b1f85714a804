/*
 * Drives an article-reading HTML page in a WebView. It loads a local HTML document, sends commands
 * to the page's TextViewAPI script object by posting JavaScript strings, and takes requests back
 * through the bridge object registered as "jwindow", whose call method routes a URL's "cmd"
 * parameter into handleWebViewRequest. A load runs in a fixed order: invokeStartLoad builds page
 * and article JSON in the background and loads the file. The page then sends "init" (device info,
 * parameters, online state), "ready" (view configuration and the mode's start command) and
 * "gettoc" (pages and articles pushed in chunks, after which mLoadedData is set). Commands that
 * need online state wait in mOnlineCommands until a SetOnlineState script has been dispatched, and
 * several public methods retry on a delay until their ready flag is set. Once recycle has run,
 * runJavaScript and the request handler do nothing.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.conductor.Router;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.analytics.customprofiles.GoogleAnalyticServiceImpl;
import com.evsanor.pressreader.android.core.analytics.customprofiles.OJDServiceImpl;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ArticleService;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.core.translation.TranslationController;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.HomeFeedViewNavigationMenuController;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.socialSignIn.OAuthAuthorizationDialog;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerBase;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerImages;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to service reachability so that accept can pick another service when the set of
 * reachable services changes.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ArticleHtmlController implements ServiceReachability.Listener {
    private static final String TAG = "ArticleHtmlController";
    /**
     * Milliseconds to wait after the latest "textviewupdate" before asking the page for tooltip
     * positions; each new update restarts the wait.
     */
    private static final int UPDATE_CONTROL_LOCATION_DELAY = 5000;
    /**
     * Passed to the script as screensToBuild in the Parameters call made by initializer.
     */
    private static final int SCREENS_TO_BUILD = 2;
    /**
     * Keys of user tip settings; needRunToolipElements reads two of them here (bookmark and expand
     * gestures).
     */
    public static String[] TIPS_SETTINGS = {
            "smartflow_expand_gestures_invisibility",
            "smartflow_action_menu_invisibility",
            "smartflow_bookmark_invisibility",
            "smartflow_switch_pageview_invisibility"
    };
    /**
     * Request code passed when opening authorization for the "signIn" command; onActivityResult
     * compares against it to report a cancelled sign-in to the page.
     */
    private static final int SF_AUTHORIZE_REQUEST_CODE = 1984;
    private final WebView mWebView;
    private final BaseActivity mActivity;
    private FileHandlerWebChromeClient mFileHandlerWebChromeClient;
    /**
     * Set when a script containing SetOnlineState has been dispatched and never reset, so from
     * then on invokeOnlineCommand runs commands at once instead of queueing them.
     */
    private boolean mOnlineInvoked;
    /**
     * Commands waiting for online state, guarded by their own monitor; runJavaScript drains them
     * one per dispatch once mOnlineInvoked is set.
     */
    private final List<String> mOnlineCommands = new ArrayList<>();
    public final MyLibraryItem mItem;
    private final IssueLayout mLayout;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this controller; used for the delayed retries and debounced updates.
     */
    private final Handler mHandler = new Handler();
    /**
     * Article id handed to the top-news view the first time it is shown, then cleared so later
     * "ready" events open plain top news.
     */
    private String mInjectArticleId;
    /**
     * Re-checks the conditions when it runs, because tips may have been switched off or the
     * controller recycled after the runnable was posted.
     */
    private Runnable mControlLocationRunnable = () -> {
        if (needRunToolipElements()) {
            getTooltipElements();
        }
    };
    private Runnable mUpdatePageRunnable;
    private Runnable mUpdateHighlightRunnable;
    /**
     * Filled on a computation thread by invokeStartLoad and read by onWebViewGettoc; isCompleted
     * says whether pushPages and dataItems are ready to send.
     */
    private final PagesParams mPagesParams = new PagesParams();
    private Mode mMode;
    /**
     * Depth of the page's view history taken from updateUI's "deep" value; a missing value gives
     * 0, which makes canGoBack false.
     */
    private int mViewDeep = 1;
    private Article mArticle;
    /**
     * Last highlight text; kept so updateHighlight can reapply it after the article data has been
     * pushed to the page.
     */
    private String mHighligh;
    private Listener mListener;
    /**
     * Exposed to page scripts under the name "jwindow"; Android calls its methods on a background
     * thread, so work that touches views is posted to a handler.
     */
    private final Jwindow jwindow = new Jwindow();
    private Service mService;
    /**
     * Local HTTP server whose base URL goes into article JSON and ThumbsPath; it resolves an image
     * name to a file through the PDF controller and the layout. Started in the constructor and
     * closed in recycle.
     */
    private final HttpLocalWebServerImages mImageServer = new HttpLocalWebServerImages() {
        @Override
        protected File getFile(String name) {
            // mPdfController may still be null here until setPdfController is called, and it is
            // null again after recycle.
            return ArticleImageUtils.getImageFile(mPdfController, mLayout, name);
        }
    };
    /**
     * Set on the first "textviewupdate" from the page and cleared by invokeStartLoad;
     * setArticle(Article) and the tooltip logic wait on it.
     */
    private boolean mIsTextViewReady;
    private List<Article> mSearchArticleList;
    /**
     * Once set, runJavaScript, handleWebViewRequest, onCallInvoked and the retry loops stop doing
     * work.
     */
    private boolean mIsRecycled;
    /**
     * Set when the page sends "init"; updateNetworkState does nothing before that, because the
     * script could not yet take an online state.
     */
    private boolean mScriptInited;
    private Timer mTimer;
    /**
     * Set after the table of contents has been pushed; updatePage, updateDynamicArtInfo and jumps
     * in setArticle wait for it.
     */
    private boolean mLoadedData;
    private boolean mEnableTranslation = false;
    /**
     * Holds every Rx subscription made here so recycle can drop them together.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    private SocialSignInManager mSocialSignInManager;
    /**
     * Connectivity subscription made in the constructor and disposed in recycle.
     */
    private final Disposable mChangeNetworkStateReceiver;
    /**
     * Set when the page sends "ready"; readingStatStartStop and switchToMode retry until it is
     * true.
     */
    private boolean mIsReady;
    private PdfDocumentController mPdfController;

    /**
     * Order matters here: the image server starts before any article JSON embeds its URL, the
     * service comes from the item's service name or from updateService(false) when none is found,
     * and setupWebView registers the bridge before any page load. The activity is taken from the
     * WebView's context and cast to BaseActivity.
     */
    public ArticleHtmlController(WebView webView, SmartFlowViewInitParams initParams, Mode mode) {
        mWebView = webView;
        mActivity = (BaseActivity) NavigationController.getActivity(webView.getContext());
        mImageServer.start();
        mItem = initParams.item;
        mInjectArticleId = initParams.injectArticleId;
        // A null item gives a null layout, which makes getPages and getDataItems return empty
        // results.
        mLayout = mItem != null ? mItem.getLayout() : null;

        mMode = mode;
        if (mItem != null) {
            mService = ServiceLocator.getInstance().getServiceManager().getByName(mItem.getServiceName());
        }

        // Registers this object as a reachability listener; the returned disposable sits in
        // mSubscriptions so recycle ends the listening.
        mSubscriptions.add(ServiceLocator.getInstance().getServiceReachability().listen(this));

        TranslationController translationController = ServiceLocator.getInstance().getTranslationController();
        // The current value is read directly so mEnableTranslation is correct before the
        // subscription below delivers anything.
        mEnableTranslation = translationController.isTranslationEnabled().getValue();
        mSubscriptions.add(translationController.isTranslationEnabled()
                .subscribe(enable -> updateTranslationStatus(enable)));

        if (mService == null) {
            // notify is false because no page is loaded yet, so no Parameters or online-state
            // script should be sent.
            updateService(false);
        }
        setupWebView();
        // Every connectivity change re-sends online state without forcing a refresh;
        // updateNetworkState ignores it until the page has sent "init".
        mChangeNetworkStateReceiver = NetworkConnectionManager.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Boolean isConnected) throws Exception {
                updateNetworkState(false);
            }
        });
    }

    /**
     * Removes every queued command whose text contains expression, so only the latest request for
     * a view survives; queueing showTopNewsView twice leaves one entry. If online state has
     * already been sent, the command runs at once; otherwise it is queued and later drained by
     * runJavaScript.
     */
    private void invokeOnlineCommand(String command, String expression) {
        synchronized (mOnlineCommands) {
            // The index only advances when nothing is removed, because removal shifts the next
            // entry into position i.
            for (int i = 0; i < mOnlineCommands.size(); ) {
                if (mOnlineCommands.get(i).contains(expression)) {
                    mOnlineCommands.remove(i);
                } else {
                    i++;
                }
            }
            if (mOnlineInvoked) {
                runJavaScript(command);
            } else {
                mOnlineCommands.add(command);
            }
        }
    }

    public boolean isReady() {
        return mIsTextViewReady;
    }

    /**
     * Tooltips are requested only while the text view is ready, the controller is live and at
     * least one of the two tip settings still says to show tips.
     */
    private boolean needRunToolipElements() {
        return mIsTextViewReady && !mIsRecycled
                && (ServiceLocator.getInstance().getUserSettings().isShowTips("smartflow_bookmark_invisibility")
                || ServiceLocator.getInstance().getUserSettings().isShowTips("smartflow_expand_gestures_invisibility"));
    }

    /**
     * A depth above 1 means the page has its own history to step back through.
     */
    public boolean canGoBack() {
        return mViewDeep > 1;
    }

    /**
     * Goes back inside the page while it has history; otherwise the listener decides what back
     * means.
     */
    public void onBackPressed() {
        if (canGoBack()) {
            runJavaScript("TextViewAPI.Back()");
        } else if (mListener != null) {
            mListener.onBackNoHistory();
        }
    }

    /**
     * Polls every 500 ms until the page has sent "ready"; a recycled controller stops polling and
     * the call that falls through to runJavaScript does nothing. The boolean formats as true or
     * false in the script call.
     */
    public void readingStatStartStop(final boolean start) {
        if (!mIsReady && !mIsRecycled) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readingStatStartStop(start);
                }
            }, 500);
        } else {
            runJavaScript(String.format("TextViewAPI.ReadingStatStartStop(%s)", start));
        }
    }

    public void clearHistory() {
        runJavaScript("TextViewAPI.clearHistory()");
    }

    public void showMainMenu() {
        runJavaScript("TextViewAPI.ShowMainMenu()");
    }

    /**
     * Cancels the pending delayed request so only this one runs; the answer comes back through
     * jwindow.getResults with the expression "getTooltipElements".
     */
    public void getTooltipElements() {
        mHandler.removeCallbacks(mControlLocationRunnable);
        runJavaScript("jwindow.getResults('getTooltipElements', TextViewAPI.getTooltipElements());");
    }

    public void resumeTimers() {
        // WebView timers are shared by all WebViews in the process, so this resumes them
        // everywhere.
        mWebView.resumeTimers();
    }

    private void setupWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page is loaded from a file URL; with this off, its scripts get no access to content
        // from any origin.
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Registered before any page load so the page's script can reach the bridge from its first
        // run.
        mWebView.addJavascriptInterface(jwindow, "jwindow");
        // Kept in a field so onActivityResult can pass results of file-choosing activities back to
        // it.
        mFileHandlerWebChromeClient = new FileHandlerWebChromeClient(mActivity);
        mWebView.setWebChromeClient(mFileHandlerWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // mailto links open a send-to activity; returning true stops the WebView from
                // navigating itself.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    mActivity.startActivity(intent);
                    return true;
                } else if (url.startsWith("http") && mActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.app_name)
                            .setMessage(mActivity.getString(R.string.navigate_external_link, url))
                            .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    try {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse(url));
                                        mActivity.startActivity(browserIntent);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                    return true;
                } else {
                    // Any other scheme, such as file links inside the local document, gets the
                    // default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        // Requests focus on press and release so the WebView can take keyboard input; returning
        // false lets the WebView still process the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void showTranslateMenu() {
        runJavaScript("TextViewAPI.ShowIssueMenu()");
    }

    public void hideAllDialogs() {
        runJavaScript("TextViewAPI.HideAllDialogs()");
    }

    public void hideAllMenus() {
        runJavaScript("TextViewAPI.hideAllPopupMenues()");
    }

    /**
     * Ignored until the table of contents is loaded. A pending jump is cancelled first so only the
     * latest request runs; the page number is read when the runnable runs, not when this is
     * called. The delay is 1000 ms when postDelayed is true, otherwise 100 ms.
     */
    public void updatePage(boolean postDelayed) {
        if (!mLoadedData) {
            return;
        }
        if (mUpdatePageRunnable != null) {
            mHandler.removeCallbacks(mUpdatePageRunnable);
        }
        mUpdatePageRunnable = new Runnable() {
            @Override
            public void run() {
                runJavaScript(String.format("TextViewAPI.jumptoPage(%s)", mItem.getCurrentPageNumber()));
            }
        };
        mHandler.postDelayed(mUpdatePageRunnable, postDelayed ? 1000l : 100l);
    }

    /**
     * The recycled flag is set first so runnables already posted, including pending highlight
     * updates, turn into no-ops; the rest releases the network subscription, pending page jumps,
     * the PDF controller, the image server and the Rx subscriptions.
     */
    public void recycle() {
        mIsRecycled = true;
        mHandler.removeCallbacks(mControlLocationRunnable);

        mChangeNetworkStateReceiver.dispose();
        cancelTimer();
        mListener = null;
        if (mUpdatePageRunnable != null) {
            mHandler.removeCallbacks(mUpdatePageRunnable);
            mUpdatePageRunnable = null;
        }
        if (mPdfController != null) {
            mPdfController.release();
            mPdfController = null;
        }
        mImageServer.close();
        mSubscriptions.clear();
    }

    public Article getArticle() {
        return mArticle;
    }

    /**
     * Retries every 500 ms until the text view is ready, then stores the article and jumps to it;
     * if the controller is recycled meanwhile, the article is stored without a jump being sent.
     */
    public void setArticle(final Article article) {
        if (!mIsTextViewReady && !mIsRecycled) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setArticle(article);
                }
            }, 500);
        } else {
            setArticle(article, true);
        }
    }

    /**
     * Receives the string the page passes to jwindow.call. http and https URLs open an
     * authorization dialog; success, error and cancel all send processExternalAuth with no
     * argument so the page re-checks its state, and close does nothing. Any other string is parsed
     * into URL parameters and the "cmd" entry is taken out, so params holds only the command's
     * arguments.
     */
    private void onCallInvoked(final String url) {
        if (mIsRecycled) {
            return;
        }
        Timber.d(TAG, "requestFromHtmlView " + url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Posted because this runs on the bridge thread and a dialog must be shown from the
            // handler's thread.
            HandlerHolder.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    new OAuthAuthorizationDialog(mActivity, url,
                            new OAuthAuthorizationDialog.Listener() {

                                @Override
                                public void onSuccess(final Bundle values) {
                                    runJavaScript("TextViewAPI.processExternalAuth()");
                                }

                                @Override
                                public void onError(final String message) {
                                    runJavaScript("TextViewAPI.processExternalAuth()");
                                }

                                @Override
                                public void onCancel() {
                                    runJavaScript("TextViewAPI.processExternalAuth()");

                                }

                                @Override
                                public void onCloseClicked() {

                                }
                            }).show();
                }
            });
        } else {
            Map<String, String> params = HttpLocalWebServerBase.getUrlParams(url);
            String cmd = params.remove("cmd");
            handleWebViewRequest(cmd, params);
        }
    }

    /**
     * One JSON object per layout page with number, name, width, height and section; a page whose
     * JSON fails is skipped. With no layout the result is "[]". It is called on a computation
     * thread from invokeStartLoad.
     */
    private String getPages() {
        JSONArray result = new JSONArray();
        if (mLayout != null) {
            for (Page page : mLayout.getPages()) {
                JSONObject jpage = new JSONObject();
                try {
                    jpage.put("PageNumber", page.getNumber());
                    jpage.put("PageName", page.getName());
                    jpage.put("w", page.getRect().width);
                    jpage.put("h", page.getRect().height);
                    jpage.put("SectionName", page.getSection());
                    result.put(jpage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Every flat article of the layout, or an empty list when there is no layout.
     */
    private List<JSONObject> getDataItems() {
        if (mLayout != null) {
            return getDataItems(mLayout.getFlatArticles());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Converts each article to JSON carrying the image server's base URL; articles that give null
     * are dropped, and a null or empty list gives an empty result.
     */
    private List<JSONObject> getDataItems(List<Article> articles) {
        List<JSONObject> items = new ArrayList<>();
        if (articles != null && !articles.isEmpty()) {
            for (Article article : articles) {
                JSONObject dataItem = ArticleUtils.articleToJSON(article, mImageServer.getBaseUrl());
                if (dataItem != null) {
                    items.add(dataItem);
                }
            }
        }
        return items;
    }

    /**
     * Dispatches a page request by command name. Most names compare without case, but some
     * (readingStats, updateUI, signIn, the ap.* commands and others) need exact case. It runs on
     * the bridge thread, so navigation and most listener calls are posted to a handler.
     */
    private void handleWebViewRequest(String cmd, final Map<String, String> params) {
        if (cmd == null || cmd.length() == 0 || mIsRecycled) {
            return;
        }
        if (cmd.equalsIgnoreCase("textviewupdate")) {
            // Each update restarts the 5-second timer, so tooltip positions are asked for only
            // after updates stop for that long; the first update marks the text view ready and
            // tells the listener.
            mHandler.removeCallbacks(mControlLocationRunnable);
            if (!mIsTextViewReady) {
                mIsTextViewReady = true;
                if (mListener != null) {
                    mListener.onTextViewReady();
                }
            }
            if (needRunToolipElements()) {
                mHandler.postDelayed(mControlLocationRunnable, UPDATE_CONTROL_LOCATION_DELAY);
            }
        } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
            // The page asks for its online state again, this time forcing a refresh of the ticket
            // and preload data.
            updateNetworkState(true);

        } else if (cmd.equalsIgnoreCase("gettoc")) {
            onWebViewGettoc();
        } else if (cmd.equalsIgnoreCase("copy")) {
            // With artid the article is copied from local data; with tokens the page is asked for
            // its waiting data under the first token, and the result comes back to
            // jwindow.copyArticle. Tokens "a,b" use "a".
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    ArticleUtils.copyClipDataArticle(article);
                }
            } else if (params.containsKey("tokens")) {
                runJavaScript("jwindow.copyArticle(TextViewAPI.getWaitingData('" + params.get("tokens").split(",")[0] + "'))");
            }
        } else if (cmd.equalsIgnoreCase("changeMode")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPreviewClick(true);
                    }
                }
            });
        } else if (cmd.equalsIgnoreCase("log")) {
            if (params.containsKey("message")) {
                Timber.d(TAG, params.get("message"));
            }
        } else if (cmd.equalsIgnoreCase("ready")) {
            // Marks the script ready, sends view configuration and the mode's start command, then
            // tells the listener.
            mIsReady = true;
            onWebViewPageLoaded();
            if (mListener != null) {
                mListener.onScriptReady();
            }
        } else if (cmd.equalsIgnoreCase("jumptopageevent")) {
            // The page reports the visible page; its number is stored on the item so other screens
            // can follow it.
            if (params.containsKey("pageno")) {
                mItem.setCurrentPageNumber(Integer.parseInt(params.get("pageno")));
                if (mListener != null) {
                    mListener.onPageChanged();
                }
            }
        } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    setArticle(article, false);
                    Sharing.share(mActivity, mService, article);
                }
            } else if (params.containsKey("tokens")) {
                String tokens = params.get("tokens");
                runJavaScript("jwindow.share('" + cmd.replace("share.", "") + "',TextViewAPI.getWaitingData('" + tokens + "'))");
            }
        } else if (cmd.equalsIgnoreCase("listen")) {
            if (params.containsKey("artid")) {
                final Article article = getArticle(params.get("artid"));
                if (article != null) {
                    setArticle(article, false);
                    if (mListener != null) {
                        mHandler.post(() -> mListener.onListenClick(article));
                    }
                }
            } else if (params.containsKey("tokens")) {
                runJavaScript("jwindow.listen(TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
            }
        } else if (cmd.equalsIgnoreCase("print")) {
            // Print requests are ignored.
        } else if (cmd.equalsIgnoreCase("pageview")) {
            // Three cases. An article of this issue becomes current. A different or unknown issue
            // opens that newspaper at the given article and page and returns without switching
            // views. The same issue with no matching article clears the current article and, when
            // page is all digits, moves to that page. Apart from that early return, including when
            // neither id is given, the listener is then asked to switch to the page preview.
            if (params.containsKey("artid") || params.containsKey("issueid")) {
                final String articleId = params.get("artid");
                final String issueId = params.get("issueid");
                final String page = params.get("page");
                final Article article = getArticle(articleId);
                if (article != null) {
                    setArticle(article, false);
                } else if (mItem == null || !mItem.getIssueId().equals(issueId)) {
                    if (!TextUtils.isEmpty(issueId)) {
                        NewspaperInfo info = NewspaperInfo.fromIssue(issueId);
                        info.articleId = articleId;
                        try {
                            // An empty page means page 0; a page that does not parse is printed
                            // and the default pageNumber is left.
                            info.pageNumber = TextUtils.isEmpty(page) ? 0 : Integer.parseInt(page);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        OpenNewspaperHelper.openNewspaper(mActivity,
                                new OrderHelperBuilder.Options(info)
                                        .setWaitForReady(true)
                                        .setLongPaymentFlow(true));
                    }
                    return;
                } else {
                    setArticle(null, false);
                    if (mListener != null && TextUtils.isDigitsOnly(page)) {
                        mItem.setCurrentPageNumber(Integer.parseInt(page));
                        mListener.onPageChanged();
                    }
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPreviewClick(true);
                    }
                }
            });

        } else if (cmd.equalsIgnoreCase("init")) {
            // The flag must be set before initializer, whose final updateNetworkState call would
            // otherwise return without sending state.
            mScriptInited = true;
            initializer();
        } else if (cmd.equals("readingStats")) {
            runJavaScript("jwindow.addReadingStats(TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
        } else if (cmd.equalsIgnoreCase("ftsquery")) {
            // Previous results are dropped first, so an empty search text leaves the list null and
            // a following getftsresults sends only ftsFinalize.
            mSearchArticleList = null;
            String searchText = params.get("searchText");
            if (!TextUtils.isEmpty(searchText)) {
                LocalFtsSearchDbAdapter dbAdapter = ServiceLocator.getInstance().getSearchDbAdapter();
                mSearchArticleList = dbAdapter.getArticles(new SearchParams(searchText));
                SearchController.SearchStatistics statistics = dbAdapter.searchStatistics(new SearchParams(searchText), mItem);
                runJavaScript(String.format("TextViewAPI.ftsPutStatistics({totalCount:%d, cidCount:%d, midCount:%d})"
                        , statistics.total, statistics.cid, statistics.issue));
            }
        } else if (cmd.equalsIgnoreCase("getftsresults")) {

            // One ftsPut call per article found by the last ftsquery, followed by ftsFinalize(1)
            // so the page knows the list is complete.
            for (JSONObject dataItem : getDataItems(mSearchArticleList)) {
                runJavaScript("TextViewAPI.ftsPut(" + dataItem.toString() + ")");
            }
            runJavaScript("TextViewAPI.ftsFinalize(1)");
        } else if (cmd.equalsIgnoreCase("updateSearchText")) {
            runJavaScript("jwindow.updateSearchText(TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
        } else if (cmd.equalsIgnoreCase("purchaseIssue")) {
            if (params.containsKey("articleid")) {
                String articleid = params.get("articleid");
                mSubscriptions.add(ArticleService.requestArticleInfo(mService, articleid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(articleInfo -> {
                            if (!TextUtils.isEmpty(articleInfo.cid)) {
                                OrderHelper orderHelper = ServiceLocator.getInstance().getOrderHelper(NavigationController.getActivity(mActivity));
                                orderHelper.setIssue(articleInfo.cid, articleInfo.issueDate, mService);
                                orderHelper.setSkipDownload(true);
                                orderHelper.setOrderCompleteListener(success -> {
                                    if (success) {
                                        runJavaScript("TextViewAPI.PurchaseComplete(" + success + ",0)");
                                    }
                                });
                                orderHelper.setAuthorizationListener(new OrderHelper.OnAuthorizationListener() {
                                    @Override
                                    public void onRegister(GetIssuesResponse getIssues) {
                                        ServiceLocator.getInstance().getNavigationController().openRegistration(getDialogRouter(), getIssues, false);
                                    }

                                    @Override
                                    public void onAuthorize(GetIssuesResponse getIssues) {
                                        ServiceLocator.getInstance().getNavigationController().openAuthorization(mActivity, getIssues);
                                    }
                                });
                                orderHelper.confirmOrder();
                            } else {
                                runJavaScript("TextViewAPI.PurchaseComplete(false,0)");
                            }
                        }, throwable -> runJavaScript("TextViewAPI.PurchaseComplete(false,0)")));
            }
        } else if (cmd.equalsIgnoreCase("showCatalog")) {
            // With tokens the filter is fetched from the page and handled in
            // getResults("showCatalog"); without tokens the local store opens unfiltered.
            if (params.containsKey("tokens")) {
                runJavaScript("jwindow.getResults('showCatalog', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
            } else {
                HandlerHolder.getHandler().post(() -> {
                    ServiceLocator.getInstance().getNavigationController().openLocalStore(getMainRouter());
                });
            }
        } else if (cmd.equalsIgnoreCase("goback")) {
            if (mListener != null) {
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onBackNoHistory();
                    }
                });
            }
        } else if (cmd.equalsIgnoreCase("bookmark")) {
            // Type "added" stores the given bookmark id on the article; any other type clears it
            // to null.
            if (params.containsKey("artid")) {
                Article article = getArticle(params.get("artid"));
                if (article != null) {
                    String bookmarkId = null;
                    if ("added".equals(params.get("type"))) {
                        bookmarkId = params.get("bookmarkId");
                    }
                    article.setBookmarkId(bookmarkId);
                }
            }
        } else if (cmd.equals("updateUI")) {
            if (params.containsKey("tokens")) {
                runJavaScript("jwindow.updateUI(TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
            }
        } else if (cmd.equals("signIn")) {
            HandlerHolder.getHandler().post(() -> {
                ServiceLocator.getInstance().getNavigationController().openAuthorization(getDialogRouter(), SF_AUTHORIZE_REQUEST_CODE);
            });
        } else if (cmd.equals("articleCommentsCountUpdate")) {
            // The page may send the text "undefined" as count, which is skipped rather than
            // parsed.
            if (mListener != null && !"undefined".equals(params.get("count"))) {
                mListener.onArticleCommentsCountUpdate(params.get("artid"), Integer.valueOf(params.get("count")));
            }
        } else if (cmd.equals("bookmarked")) {
            if (mListener != null) {
                mListener.onArticleBookmarked(params.get("artid"),
                        "added".equals(params.get("action")) ? params.get("bookmarkId") : null);
            }
        } else if (cmd.equals("externalAuthentication")) {

            // Handles sign-in through a native provider. For "signup" the provider logs in: a
            // non-device account passes the token straight to the page, while a device account
            // authorizes the device with the token, logs the login to analytics and re-applies the
            // current mode on success, or sends an empty processExternalAuth on a negative result.
            // Any other authtype only requests permission and passes the token to the page. Errors
            // send an empty processExternalAuth and show an alert unless the activity is
            // finishing.
            String provider = params.get("provider");
            String authType = params.get("authtype");

            mSocialSignInManager = ServiceLocator.getInstance().getSocialSignInManager();
            mSubscriptions.add(mSocialSignInManager.get(provider)
                    .subscribe(new Consumer<SocialSingInProvider>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull SocialSingInProvider socialSingInProvider) throws Exception {
                            if ("signup".equals(authType)) {
                                socialSingInProvider.requestLogin(mActivity, mService,
                                        (mService.isDeviceAccount() ? false : true),
                                        null,
                                        new SocialSingInProvider.SocialSingInProviderCallback() {
                                            @Override
                                            public void onAuthorized(final String accessToken, final boolean newUser) {
                                                if (!mService.isDeviceAccount()) {
                                                    runJavaScript("TextViewAPI.processExternalAuth('" + accessToken + "')");
                                                    return;
                                                }

                                                DeviceAuthorizationChecker mAuthorizationChecker = ServiceLocator.getInstance().getNavigationController().buildDeviceAuthorizationChecker(mActivity);

                                                mAuthorizationChecker.setAuthorization(new DeviceAuthorizationChecker.OnAuthorization() {
                                                    @Override
                                                    public void onAuthorization(boolean success, Service service) {
                                                        ServiceLocator.getInstance().getAnalyticsTracker().login(provider, ServiceLocator.getInstance().getServiceManager().getPrimaryService());
                                                        // Re-applying the current mode reloads the page view
                                                        // under the new authorization.
                                                        switchToMode(mMode, null);
                                                    }
                                                }).setNegativeResult(new BaseChecker.OnNegativeResult() {
                                                    @Override
                                                    public void onNegativeResult() {
                                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                                    }
                                                });
                                                mAuthorizationChecker.authorizeByAuthKey(accessToken,
                                                        ServiceLocator.getInstance().getGeneralInfo().getSystemModel(), provider);
                                            }

                                            @Override
                                            public void onError(final String error) {
                                                runJavaScript("TextViewAPI.processExternalAuth()");
                                                if (!mActivity.isFinishing()) {
                                                    ServiceLocator.getInstance().getUserNotification().createAlertDialog(mActivity, mActivity.getString(R.string.error_dialog_title), error).show();
                                                }
                                            }
                                        });
                            } else {
                                socialSingInProvider.requestPermission(mActivity, mService, new SocialSingInProvider.SocialSingInProviderCallback() {
                                    @Override
                                    public void onAuthorized(final String authorizationToken, boolean isNewUser) {
                                        runJavaScript("TextViewAPI.processExternalAuth('" + authorizationToken + "')");
                                    }

                                    @Override
                                    public void onError(final String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                        if (!mActivity.isFinishing()) {
                                            ServiceLocator.getInstance().getUserNotification().createAlertDialog(mActivity, mActivity.getString(R.string.error_dialog_title), error).show();
                                        }
                                    }

                                });
                            }
                        }
                    })
            );
        } else if (cmd.equals("showAccount")) {
            // The accounts screen opens only when a main router exists.
            HandlerHolder.getHandler().post(() -> {
                Router mainRouter = getMainRouter();
                if (mainRouter != null) {
                    ServiceLocator.getInstance().getNavigationController().openAccountsWithPrimaryService(mainRouter);
                }
            });

        } else if (cmd.equals("analytics")) {
            runJavaScript("jwindow.getResults('analytics', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
        } else if (cmd.equals("openUrlInExternalBrowser")) {
            // A URL no installed activity can open is ignored.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(params.get("url")));
                mActivity.startActivity(browserIntent);
            } catch (ActivityNotFoundException anfe) {
            }
        } else if (cmd.equals("pagesetupdated")) {
            mListener.updatePageSets();
        } else if (cmd.equals("opinionHub")) {
            HandlerHolder.getHandler().post(() -> {
                        Intent intent = ServiceLocator.getInstance().getNavigationController().getOpinionTrendsMap(params.get("trendTextFilter"));
                        mActivity.startActivity(intent);
                    }
            );
        } else if (cmd.equals("hotSpotsHub")) {
            HandlerHolder.getHandler().post(() -> {
                        ServiceLocator.getInstance().getNavigationController().openHotspotMap(getMainRouter(), params.get("filter"));
                    }
            );
        } else if (cmd.equals("ap.getConfiguration")) {
            // Offline services answer with an empty profile list; otherwise the configured
            // analytic profiles are sent as JSON, with an empty list on error.
            if (mService.isOffline()) {
                runJavaScript("TextViewAPI.analyticProfile('getConfiguration', [])");
            } else {
                mSubscriptions.add(ServiceLocator.getInstance().getCustomAnalytics().getConfiguration()
                        .subscribe(profiles -> {
                                    runJavaScript(String.format("TextViewAPI.analyticProfile('getConfiguration', %s)", toJson(profiles)));
                                }
                                , throwable -> {
                                    runJavaScript("TextViewAPI.analyticProfile('getConfiguration', [])");
                                }));
            }
        } else if (cmd.equals("ap.getIssueConfig")) {
            // Only with an item. Online answers are keyed by 'cid=<cid>&issueDateString=<date>';
            // the offline answer uses the 'getConfiguration' key.
            if (mItem != null) {
                if (mService.isOffline()) {
                    runJavaScript("TextViewAPI.analyticProfile('getConfiguration', [])");
                } else {
                    mSubscriptions.add(ServiceLocator.getInstance().getCustomAnalytics().getConfiguration(mItem.getIssue())
                            .subscribe(profiles -> {
                                        runJavaScript(String.format("TextViewAPI.analyticProfile('cid=%s&issueDateString=%s', %s)", mItem.getCid(), mItem.getIssueDateString(), toJson(profiles)));
                                    }
                                    , throwable -> {
                                        runJavaScript(String.format("TextViewAPI.analyticProfile('cid=%s&issueDateString=%s', [])", mItem.getCid(), mItem.getIssueDateString()));
                                    }));
                }
            }
        } else if (cmd.equals("ap.ga")) {
            // Both commands fetch their data from the page and handle it in getResults under
            // "apGa" and "apOjd".
            runJavaScript("jwindow.getResults('apGa', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
        } else if (cmd.equals("ap.ojd")) {
            runJavaScript("jwindow.getResults('apOjd', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
        } else if (cmd.equals("onboarding")) {
            if (mListener != null) {
                // publications is true only when subview is exactly "publications".
                HandlerHolder.getHandler().post(() -> mListener.onBoarding("publications".equals(params.get("subview"))));
            }
        } else if (cmd.equals("catalog")) {
            HandlerHolder.getHandler().post(() -> {
                Intent intent = new Intent();
                // The filter, when given, becomes the store's "search_text" extra.
                if (params.containsKey("filter")) {
                    intent.putExtra("search_text", params.get("filter"));
                }
                ServiceLocator.getInstance().getNavigationController().openLocalStore(getMainRouter(), intent);
            });
        }
    }

    /**
     * Builds the profile array for TextViewAPI.analyticProfile. A profile with config gets a
     * config object with its version, ttl "1440" and one {name, pattern} entry per event; profiles
     * without config get no config key. Events {"issue.open": p1, "article.read": p2} give events
     * [{"name":"article.read","pattern":p2}].
     */
    private String toJson(List<AnalyticProfile> profiles) {
        JsonArray profileArray = new JsonArray();
        for (AnalyticProfile p : profiles) {
            JsonObject profileObject = new JsonObject();
            profileObject.addProperty("id", p.id);
            profileObject.addProperty("type", p.type);
            profileObject.addProperty("trackerId", p.trackerID);
            profileObject.addProperty("version", p.version);
            if (p.config != null) {
                JsonObject configObject = new JsonObject();
                configObject.addProperty("version", p.version);
                configObject.addProperty("ttl", "1440");
                JsonArray eventsArray = new JsonArray();
                for (String key : p.config.events.keySet()) {
                    if (key.equals("pageview.preview") || key.equals("pageview.zoom") || key.equals("issue.open")) {
                        // Skip default analytic events.
                        continue;
                    }
                    JsonObject eventObject = new JsonObject();
                    eventObject.addProperty("name", key);
                    eventObject.addProperty("pattern", p.config.events.get(key));
                    eventsArray.add(eventObject);
                }
                configObject.add("events", eventsArray);
                profileObject.add("config", configObject);
            }
            profileArray.add(profileObject);

        }
        return profileArray.toString();
    }

    /**
     * Answers the page's "init". It sends, in order: Init with device details, the online service
     * URL, Parameters, one registerExternalAuthentication per native sign-in provider, and finally
     * the online state. deviceType is "Tablet" when SCREEN_SIZE is above 3. uiLanguage joins the
     * converted language code, "-" and the lower-cased country, so a converted code "en" with
     * country "US" gives "en-us".
     */
    private void initializer() {
        String arg = String.format("{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s'}"
                , "Android"
                , Build.MODEL
                , GlobalConfiguration.SCREEN_SIZE > 3 ? "Tablet" : "Phone"
                , Build.DISPLAY
                , Build.VERSION.RELEASE
                , Build.MANUFACTURER
                , "0"
                , ServiceLocator.getInstance().getContext().getString(R.string.smart_flow_custom_css)
                , Language.convertIsoJava2Net(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase());
        String command = String.format("TextViewAPI.Init(%s)", arg);
        runJavaScript(command);
        runJavaScript(String.format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})", ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(mService)));
        // DisableFullScreen, allowDeviceAccountSharing and SFisDisabled are fixed values;
        // IsDeviceAccount is "1" only when a service is set and it is a device account.
        arg = String.format(
                "{ DisableFullScreen:%s, screensToBuild:%s, IsDeviceAccount:%s, noEventStream:1, enableOpinions:%s, allowDeviceAccountSharing: %s, SFisDisabled: %s}"
                , "1"
                , SCREENS_TO_BUILD
                , mService != null && mService.isDeviceAccount() ? "1" : "0"
                , ServiceLocator.getInstance().getAppConfiguration().getFeatures().isOpinionEnabled() ? "1" : "0"
                , "0"
                , "1"
        );
        runJavaScript(String.format("TextViewAPI.Parameters(%s)", arg));

        for (SocialSingInProvider p : ServiceLocator.getInstance().getSocialSignInManager().getNativeProviders()) {
            runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", p.getId()));
        }
        // mScriptInited was set by the caller, so this call does send online state.
        updateNetworkState(false);

    }

    /**
     * The current article is checked first by region id, long id or UID, then the layout is
     * searched; no layout or an empty id gives null.
     */
    private Article getArticle(String id) {
        if (mArticle != null && (mArticle.getRegionId().equals(id) || mArticle.getLongArticleId().equals(id)
                || mArticle.getArticleUID().equals(id))) {
            return mArticle;
        }
        if (mLayout != null && !TextUtils.isEmpty(id)) {
            Article article = mLayout.getArticle(id);
            if (article != null) {
                return article;
            }
        }
        return null;
    }

    /**
     * Answers the page's "ready". It configures the context menu, sharing actions and popup
     * actions, points thumbnails at the local image server when working offline, then starts the
     * view for mMode. Views that need online data go through invokeOnlineCommand; SmartFlow and
     * Search with a layout send InitIssue. Opinion, Similar, None, Category and TextView send no
     * start command here.
     */
    private void onWebViewPageLoaded() {
        runJavaScript("TextViewAPI.contextMenuOverride('share')");
        runJavaScript(String.format("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}, features: {recommender: {enabled: %s}}}})",
                HomeFeedViewNavigationMenuController.Companion.getInstance().isEditInterestsSupported() ? "true" : "false"));

        // Offline if the app is in offline mode, no service is set, the service is offline, or
        // reachability reports offline availability.
        boolean offlineMode = ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode()
                || mService == null || mService.isOffline()
                || ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable();

        SmartPopupActionsConfig smartPopupActionsConfig = SmartPopupActionsConfig.createInstance(mItem, mService);
        smartPopupActionsConfig.pageViewing = true;
        // The popup's translate action stays on only if both the config allows it and translation
        // is enabled.
        smartPopupActionsConfig.translate &= mEnableTranslation;
        runJavaScript(smartPopupActionsConfig.toString());
        // With an item and no usable network, thumbnails are served from the local image server
        // instead of the online service.
        if (mItem != null && (offlineMode || !NetworkConnectionManager.isNetworkAvailable())) {
            runJavaScript(String.format("TextViewAPI.Parameters( { ThumbsPath:'%s' } )", mImageServer.getBaseUrl()));
        }
        if (mMode == Mode.TopNews) {
            if (TextUtils.isEmpty(mInjectArticleId)) {
                invokeOnlineCommand("TextViewAPI.showTopNewsView()", "showTopNewsView");
            } else {
                // The id is inserted without quotes, so the script gets it as a bare value.
                invokeOnlineCommand("TextViewAPI.showTopNewsView({articleId:" + mInjectArticleId + "})", "showTopNewsView");
                mInjectArticleId = null;
            }
        } else if (mMode == Mode.Bookmarks) {
            invokeOnlineCommand("TextViewAPI.showBookmarksView()", "showBookmarksView");
        } else if (mMode == Mode.Monitors) {
            invokeOnlineCommand("TextViewAPI.showMonitorsView()", "showMonitorsView");
        } else if (mMode == Mode.Profile) {
            invokeOnlineCommand("TextViewAPI.showProfileView()", "showProfileView");
        } else if (mMode == Mode.SmartFlow || mMode == Mode.Search) {
            if (mItem != null && mItem.getLayout() != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.putOpt("id", mItem.getIssueId());
                    object.putOpt("mid", mItem.getMessageId());
                    object.putOpt("page", mItem.getCurrentPageNumber());
                    object.putOpt("article", mArticle != null ? mArticle.getLongArticleId() : "");
                    object.putOpt("language", mItem.getIssue().getLanguageCode());
                    object.putOpt("smartVersion", mItem.getIssue().getVersion());
                    // 2 asks the page to load the text view (SmartFlow); 0 leaves it unloaded
                    // (Search).
                    object.putOpt("loadTextView", mMode == Mode.SmartFlow && mItem.getLayout() != null ? 2 : 0);
                    object.putOpt("title", mItem.getTitle());
                    runJavaScript(String.format("TextViewAPI.InitIssue(%s)", object.toString()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends {"state":"offline"} straight away when offline is forced or there is no network.
     * Otherwise the auth ticket and preload data are fetched on an io thread: a non-empty ticket
     * gives {"state":"online","ticket":...} plus "preload" when available, and an empty ticket
     * gives offline. refresh is passed to both fetches.
     */
    private void updateNetworkState(boolean refresh) {
        if (!mScriptInited) {
            return;
        }
        if (ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable()
                || ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode()
                || !NetworkConnectionManager.isNetworkAvailable()) {
            JsonObject state = new JsonObject();
            state.addProperty("state", "offline");
            runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", state.toString()));
        } else {
            mSubscriptions.add(Single.fromCallable(new Callable<JsonObject>() {
                @Override
                public JsonObject call() throws Exception {
                    JsonObject state = new JsonObject();
                    String tiket = AuthService.getAuthTicket(refresh, mService);

                    JsonElement preloadData = HomeFeedService.getPreloadData(refresh, mService);
                    if (!TextUtils.isEmpty(tiket)) {
                        state.addProperty("state", "online");
                        state.addProperty("ticket", tiket);
                        if (preloadData != null) {
                            state.add("preload", preloadData);
                        }
                    } else {
                        state.addProperty("state", "offline");
                    }
                    return state;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .retry(3)
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonObject state) throws Exception {
                            // Dispatching a SetOnlineState script is what sets mOnlineInvoked and
                            // starts draining queued online commands.
                            runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", state.toString()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            JsonObject state = new JsonObject();
                            state.addProperty("state", "offline");
                            runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", state.toString()));
                        }
                    }));
        }
    }

    /**
     * If the background build from invokeStartLoad has not finished, the request is logged and
     * dropped. Otherwise pages are sent, then articles in chunks of 20 (45 items go as 0–20,
     * 20–40, 40–45), then dataLoadReady; the data is marked loaded and the highlight reapplied
     * after 2 seconds.
     */
    private void onWebViewGettoc() {
        synchronized (mPagesParams) {
            if (!mPagesParams.isCompleted) {
                Timber.e(TAG, "Unable to load data");
                return;
            }
        }
        mHandler.post(() -> {
            synchronized (mPagesParams) {
                runJavaScript("TextViewAPI.putTOCPages( " + mPagesParams.pushPages + " )");
                int chunkSize = 20;
                for (int i = 0, size = mPagesParams.dataItems.size(); i < size; ) {
                    try {
                        int nextIndex = Math.min(i + chunkSize, size);
                        runJavaScript(
                                "TextViewAPI.putTOCArticles( " + new JSONArray(mPagesParams.dataItems.subList(i, nextIndex)) + " )"
                        );
                        i = nextIndex;
                    } catch (OutOfMemoryError e) {
                        // Retry with a smaller chunk
                        if (chunkSize > 1) {
                            chunkSize /= 2;
                        }
                    }
                }
                runJavaScript("TextViewAPI.dataLoadReady()");
                mLoadedData = true;
                updateHighlight(2000L);
            }
        });
    }

    /**
     * Callbacks to the screen hosting the WebView. Some are posted to a handler; others, such as
     * onPageChanged, onTextViewReady, onScriptReady, onArticleBookmarked and
     * onTipsLocationReceived, are called directly on the thread that runs the bridge methods.
     */
    public interface Listener {
        void onModeChanged(Mode mode);

        void updateTitleBar(String text, boolean showLogo);

        void onPreviewClick(boolean animate);

        void onPageChanged();

        void onListenClick(Article article);

        void onArticleBookmarked(String articleId, String bookmarkId);

        void onArticleCommentsCountUpdate(String articleId, int count);

        void onBackNoHistory();

        void onBackPressed();

        void updatePageSets();

        void onScriptReady();

        void updatePositionToFitActiveControl(int top, int height);

        void onBoarding(boolean publications);

        void onTipsLocationReceived(TipsLocation locationReceived);

        void updateSearchText(String data);

        void onTextViewReady();

    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void invokeStartLoad() {
        mIsTextViewReady = false;
        mIsReady = false;
        if (!mPagesParams.isCompleted) {
            mSubscriptions.add(Completable.fromAction(() -> {
                mPagesParams.pushPages = getPages();
                mPagesParams.dataItems = getDataItems();
                mPagesParams.isCompleted = true;
            })
                    .subscribeOn(Schedulers.computation())
                    .subscribe());
        }
        String path = new File(ResourceUrl.ARTICLE_HTML.getDirectory(), ResourceUrl.ARTICLE_HTML.documentName).getAbsolutePath();
        String strt = "file://" + (path.startsWith("/") ? "" : "/") + path
                + (path.endsWith("ftvhtmlmain.html") ? "?systemName=Android" : "");
        if (!mIsRecycled) {
            mWebView.loadUrl(strt);
        }
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Which page view is active; the names are sent to the page through the matching show calls,
     * and getModeFromViewName maps four view names back.
     */
    public enum Mode {
        SmartFlow, Search, TopNews, Bookmarks, @Deprecated Monitors, Opinion, Profile, Similar, None, Category, TextView
    }

    /**
     * Table of contents data shared between the computation thread that builds it and the handler
     * that sends it.
     */
    private static class PagesParams {

        public String pushPages;
        public List<JSONObject> dataItems;
        public boolean isCompleted;

        public void clear() {
            pushPages = null;
            dataItems = null;
            isCompleted = false;
        }
    }

    public String getHighlight() {
        return mHighligh;
    }

    public void setHighlight(String highlight) {
        setHighlight(highlight, 500);
    }

    public void updateHighlight(long delay) {
        setHighlight(getHighlight(), delay);
    }

    /**
     * Stores the text and cancels any pending update; a positive delay schedules the update, while
     * zero or less applies it at once.
     */
    public void setHighlight(String highlight, long delay) {
        mHighligh = highlight;
        if (mUpdateHighlightRunnable != null) {
            mHandler.removeCallbacks(mUpdateHighlightRunnable);
            mUpdateHighlightRunnable = null;
        }

        if (delay > 0) {
            mUpdateHighlightRunnable = new Runnable() {
                @Override
                public void run() {
                    handleCurrentHighlight();
                }
            };
            mHandler.postDelayed(mUpdateHighlightRunnable, delay);
        } else {
            handleCurrentHighlight();
        }
    }

    /**
     * Text with at least 3 characters after trimming is sent untrimmed; shorter or null text sends
     * an empty string, which clears highlighting. " ab " trims to length 2 and is cleared.
     */
    private void handleCurrentHighlight() {
        if (mIsRecycled) {
            return;
        }
        if (mHighligh != null && mHighligh.trim().length() >= 3) {
            runJavaScript(String.format("TextViewAPI.HighlightString(['%s'])", mHighligh));
        } else {
            runJavaScript("TextViewAPI.HighlightString([''])");
        }
    }

    /**
     * Always stores the article; a jump is sent only when jump is true and the data is loaded.
     * Share, listen and pageview pass false to record the current article without moving the page.
     */
    public void setArticle(Article article, boolean jump) {
        mArticle = article;
        if (mArticle != null && mLoadedData && jump) {
            runJavaScript(String.format("TextViewAPI.jumptoArticle('%s')", article.getLongArticleId()));
        }

    }

    /**
     * Does nothing after recycle; otherwise posts the script to HandlerHolder's handler. Before
     * KitKat it runs through a javascript: URL, later through evaluateJavascript without a result
     * callback. After each dispatch, once online state has been sent, one queued command is taken
     * and run the same way, so a queue [A, B] runs A, then B, until it is empty.
     */
    private void runJavaScript(final String msg) {
        if (mIsRecycled) {
            return;
        }

        Timber.d(TAG, "runJavaScript:" + msg);
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl("javascript:" + String.format("%s;", msg));
                } else {
                    mWebView.evaluateJavascript(msg, null);
                }
                if (msg.contains("SetOnlineState")) {
                    mOnlineInvoked = true;
                }

                if (mOnlineInvoked) {
                    synchronized (mOnlineCommands) {
                        if (!mOnlineCommands.isEmpty()) {
                            runJavaScript(mOnlineCommands.remove(0));
                        }
                    }
                }
            }
        });

    }

    public void showFontMenu() {
        runJavaScript("TextViewAPI.ShowFontsMenu()");
    }

    /**
     * Both runnables go through mHandler, so the cache (including disk files) and history are
     * cleared and a blank page loaded before the load restarts 500 ms later.
     */
    public void full_reload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.loadUrl("about:blank");
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeStartLoad();
            }
        }, 500);
    }

    /**
     * Pausing stops reading statistics; resuming refreshes online state without forcing a refresh
     * and restarts statistics.
     */
    public void pause(final boolean pause) {
        if (pause) {
            readingStatStartStop(false);
        } else {
            updateNetworkState(false);
            readingStatStartStop(true);
        }
    }

    public void openProfile(String userName, String userProfiledName) {
        switchToMode(Mode.Profile, SearchParams.createForUserProfile(userName, userProfiledName));
    }

    /**
     * Retries every 500 ms until the page is ready. Views needing online data go through
     * invokeOnlineCommand; Search and Opinion do nothing without params; TopNews and Bookmarks
     * also log an analytics event. Any other mode shows the text view and, with params, makes
     * their article current. The mode is stored and the listener told in every case once ready.
     */
    public void switchToMode(final Mode mode, final SearchParams searchParams) {
        if (!mIsReady && !mIsRecycled) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchToMode(mode, searchParams);
                }
            }, 500);
            return;
        }
        mMode = mode;
        if (mode.equals(Mode.Search)) {
            if (searchParams != null) {
                runJavaScript(String.format("TextViewAPI.showFtsView(%s)", searchParams.toString()));
            }
        } else if (mode.equals(Mode.TopNews)) {
            invokeOnlineCommand(String.format("TextViewAPI.showTopNewsView()"), "showTopNewsView");
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Feed_Flow(mActivity);

        } else if (mode.equals(Mode.Bookmarks)) {
            invokeOnlineCommand(String.format("TextViewAPI.showBookmarksView()"), "showBookmarksView");
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Bookmarks(mActivity, Collection.ALL());
        } else if (mode.equals(Mode.Monitors)) {
            invokeOnlineCommand(String.format("TextViewAPI.showMonitorsView()"), "showMonitorsView");
        } else if (mode.equals(Mode.Opinion)) {
            if (searchParams != null) {
                invokeOnlineCommand(String.format("TextViewAPI.showOpinion(%s)", searchParams.toString()), "showOpinion");
            }
        } else if (mode.equals(Mode.Profile)) {
            if (searchParams != null) {
                invokeOnlineCommand(String.format("TextViewAPI.showProfileView(%s)", searchParams.toString()), "showProfileView");
            } else {
                invokeOnlineCommand("TextViewAPI.showProfileView()", "showProfileView");
            }
        } else {
            runJavaScript("TextViewAPI.showTextView()");
            if (searchParams != null) {
                setArticle(searchParams.getArticle());
            }
        }
        if (mListener != null) {
            mListener.onModeChanged(mode);
        }
    }

    /**
     * Any parse failure is printed and gives null, so jwindow.listen ignores bad data.
     */
    private Article readArticle(String articleJson) {
        Article article = null;
        try {
            JsonParser parser = new JsonParser();
            article = LoaderFromJson.parse(parser.parse(articleJson).getAsJsonObject());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return article;
    }

    public Mode getMode() {
        return mMode;
    }

    public HttpLocalWebServerImages getImageServer() {
        return mImageServer;
    }

    public void showRadio() {
        runJavaScript("TextViewAPI.showRadioView()");
    }


    /**
     * Called by reachability when the set of services changes; the script is told if the service
     * changes.
     */
    @Override
    public void accept(List<Service> services) {
        updateService(true);
    }

    /**
     * Drops mService if the manager no longer has it, keeps it if it is online, and otherwise
     * picks the primary service, else the only registered service, else the first online one; if
     * none applies the current value stays. The finally block also runs on the early return, and
     * only a change to a non-null service with notify set sends IsDeviceAccount and a fresh online
     * state.
     */
    private void updateService(final boolean notify) {
        if (!ServiceLocator.getInstance().getServiceManager().getServices().contains(mService)) {
            mService = null;
        }
        Service prevService = mService;

        try {
            List<Service> services = ServiceLocator.getInstance().getServiceReachability().getOnlineServices();
            if (services.contains(mService)) {
                return;
            }
            Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
            if (primaryService != null) {
                mService = primaryService;
            } else {

                ArrayList<Service> allServices = new ArrayList<>(ServiceLocator.getInstance().getServiceManager().getServices());
                if (allServices.size() == 1) {
                    mService = allServices.get(0);
                } else {
                    if (services.size() > 0) {
                        mService = services.get(0);
                    }
                }
            }
        } finally {
            if (prevService != mService && mService != null && notify) {
                runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s})"
                        , mService == null || mService.isDeviceAccount() ? "1" : "0"));
                updateNetworkState(false);
            }
        }
    }

    /**
     * Deferred until subscribed, on whatever scheduler the caller picks. Each article sends its
     * own update, for example { commentsCounts:[ { artId:'a1', count:3, likes:2, dislikes:0 } ] };
     * pages with no article list are skipped and the loops stop once the controller is recycled.
     */
    public Completable updateCommentsCountObservable(final List<Page> pages) {
        return Completable.fromAction(() -> {
            for (Page page : pages) {
                if (page.getArticles() == null) {
                    continue;
                }
                if (mIsRecycled) {
                    break;
                }
                for (Article article : page.getArticles()) {
                    if (mIsRecycled) {
                        break;
                    }
                    updateDynamicArtInfo(String.format("{ commentsCounts:[ { artId:'%s', count:%d, likes:%d, dislikes:%d } ] }"
                            , article.getLongArticleId()
                            , article.getCommentsCount()
                            , article.getVoteLikeCount()
                            , article.getVoteHateCount()
                    ));
                }
            }
        });
    }

    /**
     * Polls every 250 ms until the table of contents is loaded, so counts sent early are not lost;
     * after recycle the call falls through to runJavaScript, which does nothing.
     */
    public void updateDynamicArtInfo(final String data) {
        if (!mLoadedData && !mIsRecycled) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDynamicArtInfo(data);
                }
            }, 250);
        } else {
            runJavaScript(String.format("TextViewAPI.updateDynamicArtInfo(%s)", data));
        }
    }

    /**
     * Screen rectangles in pixels for tips, filled from the page's tooltip elements.
     */
    public static class TipsLocation {

        public List<Rect> bookmark = new ArrayList<Rect>();
        public List<Rect> readmore = new ArrayList<Rect>();
    }

    public void authorizationCanceled() {
        runJavaScript("TextViewAPI.authCancelled()");
    }

    /**
     * The answer comes back through getResults("updateActiveControl") as top and height.
     */
    public void requestActiveControlCoordinates() {
        runJavaScript("jwindow.getResults('updateActiveControl', TextViewAPI.getActiveElemetPosition())");
    }

    /**
     * Used by the image server to resolve image files; released and cleared in recycle.
     */
    public void setPdfController(PdfDocumentController pdfController) {
        mPdfController = pdfController;
    }

    /**
     * Methods the page's script calls; Android runs them on a background thread, so work on views
     * and navigation is posted to a handler.
     */
    private class Jwindow {

        @JavascriptInterface
        public void addReadingStats(final String data) {
            ServiceLocator.getInstance().getReadingMapService().processStatisticsAsync(ReadingMapEntity.TYPE_NATIVE_FLOW, data);
        }

        @JavascriptInterface
        public void updateSearchText(final String data) {
            if (mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.updateSearchText(data);
                    }
                });
            }
        }

        @JavascriptInterface
        public void share(final String type, final String data) {
            mHandler.post(() -> {
                try {
                    Sharing.share(mActivity, mService, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }

        @JavascriptInterface
        public void copyArticle(final String data) {
            ArticleUtils.copyClipData(data);
        }

        @JavascriptInterface
        public void listen(final String data) {
            // The page sends article JSON; a known article becomes current without a jump and goes
            // to the listener.
            Article article = readArticle(data);
            if (article != null) {
                setArticle(article, false);
                if (mListener != null) {
                    mHandler.post(() -> mListener.onListenClick(article));
                }
            }
        }

        @JavascriptInterface
        public void call(final String param) {
            onCallInvoked(param);
        }

        /**
         * deep sets the history depth (missing gives 0), an unknown view name keeps the current
         * mode, and the title "Home Feed" is replaced by a localized string. The logo shows for
         * TopNews and Bookmarks, with mMode read when the posted runnable runs.
         */
        @JavascriptInterface
        public void updateUI(final String message) {
            try {
                final JSONObject json = new JSONObject(message);
                mViewDeep = json.optInt("deep");

                Mode mode = getModeFromViewName(json.optString("viewName"));
                if (mode != null) {
                    mMode = mode;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            String titleBarString = json.optString("titleBar");
                            String title = "Home Feed".equalsIgnoreCase(titleBarString) ? mActivity.getString(R.string.for_you) : titleBarString;
                            mListener.updateTitleBar(title, mMode == Mode.TopNews || mMode == Mode.Bookmarks);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void log(String msg) {
            Timber.d(TAG, msg);
        }

        /**
         * Receives results the page returns for an expression named in an earlier
         * jwindow.getResults call and dispatches on that name.
         */
        @JavascriptInterface
        public void getResults(String expression, String results) {
            String tag = "getResult callback: " + expression + ", Data: " + results;
            Timber.d(TAG, tag);
            if ("shareEmail".equals(expression)) {
                try {
                    JsonParser parser = new JsonParser();
                    final JsonElement jsonObject = parser.parse(results);
                    Sharing.shareEmail(mActivity, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("getTooltipElements".equals(expression)) {
                if (!TextUtils.isEmpty(results)) {
                    JSONArray array = null;
                    try {
                        TipsLocation locations = new TipsLocation();
                        array = new JSONArray(results);
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject element = array.getJSONObject(index);
                            String kind = element.getString("kind");
                            // Page coordinates are scaled by DPI, and the action bar height is
                            // added to top. Tips are 44×44 dp; bookmarks use 28×22 dp. With DPI 2,
                            // x=10, y=20 and a bar of 56 px: left 20, top 96, right 108, bottom
                            // 184; a bookmark has right 76 and bottom 140. Other kinds are
                            // dropped.
                            Rect coordinate = new Rect(element.getInt("x"), element.getInt("y"), 0, 0);
                            coordinate.left = (int) (coordinate.left * GlobalConfiguration.DPI);
                            coordinate.top = (int) (coordinate.top * GlobalConfiguration.DPI
                                    + ServiceLocator.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
                            coordinate.right = (int) (coordinate.left + 44 * GlobalConfiguration.DPI);
                            coordinate.bottom = (int) (coordinate.top + 44 * GlobalConfiguration.DPI);
                            if ("bookmark".equals(kind)) {

                                coordinate.right = (int) (coordinate.left + 28 * GlobalConfiguration.DPI);
                                coordinate.bottom = (int) (coordinate.top + 22 * GlobalConfiguration.DPI);
                                locations.bookmark.add(coordinate);
                            } else if ("readmore".equals(kind)) {
                                locations.readmore.add(coordinate);
                            }
                        }
                        if (mListener != null) {
                            mListener.onTipsLocationReceived(locations);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("showCatalog".equals(expression)) {
                try {
                    JSONObject object = new JSONObject(results);
                    mHandler.post(() -> {
                        Intent intent = new Intent().putExtra("search_text", object.optString("filter"));
                        ServiceLocator.getInstance().getNavigationController().openLocalStore(getMainRouter(), intent);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("updateActiveControl".equals(expression)) {
                if (results != null && !"undefined".equals(results)) {
                    try {
                        JSONObject object = new JSONObject(results);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.updatePositionToFitActiveControl(object.optInt("top"), object.optInt("height"));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("analytics".equals(expression)) {
                try {
                    JSONObject object = new JSONObject(results);
                    String type = object.optString("type");
                    // Only "pageview" results are forwarded to the analytics tracker.
                    switch (type) {
                        case "event":
                            break;
                        case "pageview":
                            ServiceLocator.getInstance().getAnalyticsTracker().pageView(object.getString("page"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("apGa".equals(expression)) {
                JsonParser parser = new JsonParser();
                JsonObject result = parser.parse(results).getAsJsonObject();
                GoogleAnalyticServiceImpl.pageView(result.get("trackerId").getAsString(), result.get("page").getAsString());
            } else if ("apOjd".equals(expression)) {
                JsonParser parser = new JsonParser();
                OJDServiceImpl.pageViewImpl(parser.parse(results).getAsJsonObject().get("url").getAsString());
            }
        }

        /**
         * Only topnews, bookmarks, profile and opinionstrend are mapped, without case; other names
         * give null so the mode stays.
         */
        private Mode getModeFromViewName(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            } else if ("topnews".equalsIgnoreCase(name)) {
                return Mode.TopNews;
            } else if ("bookmarks".equalsIgnoreCase(name)) {
                return Mode.Bookmarks;
            } else if ("profile".equalsIgnoreCase(name)) {
                return Mode.Profile;
            } else if ("opinionstrend".equalsIgnoreCase(name)) {
                return Mode.Opinion;
            }
            return null;
        }

    }

    /**
     * Passes results to social sign-in (once used) and to the chrome client, and tells the page
     * when the sign-in started for "signIn" was cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSocialSignInManager != null) {
            mSocialSignInManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mFileHandlerWebChromeClient != null) {
            mFileHandlerWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == SF_AUTHORIZE_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            authorizationCanceled();
        }
    }

    /**
     * Stores the flag for later popup configs and tells the page at once whether translation is
     * supported.
     */
    public void updateTranslationStatus(boolean enable) {
        mEnableTranslation = enable;
        runJavaScript(String.format("TextViewAPI.ActionsConfig( {actionsSupported:{ translation:%s  }})", enable));
    }

    public boolean isEnableTranslation() {
        return mEnableTranslation;
    }

    private Router getMainRouter() {
        return NavigationController.getConductorMainRouter(mActivity);
    }

    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(mActivity);
    }

    public void resetTopNews() {
        runJavaScript("TextViewAPI.resetTopNews()");
    }
}

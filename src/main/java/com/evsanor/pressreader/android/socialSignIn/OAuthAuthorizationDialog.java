/*
 * Runs a web-based OAuth sign-in inside a dialog. A WebView loads the given URL with a returnUrl
 * pointing at a custom app marker. The PDAuthorization client watches each navigation for that
 * marker or a close marker, turns the query parameters into a success Bundle or an error message
 * for the Listener, and then dismisses. A progress dialog covers page loads, and the dialog's
 * window stays hidden until a page finishes while the spinner is up. Pages can also call
 * NativeAppBridge from JavaScript; its calls are posted through mHandler so deep links, navigation
 * and dismissal run on the dialog's thread. The completed and mActive flags, shared by all these
 * paths, stop a finished flow from reporting a cancel or re-showing the spinner.
 */
package com.evsanor.pressreader.android.socialSignIn;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerBase;

import java.net.URLEncoder;
import java.util.Map;

public class OAuthAuthorizationDialog extends Dialog {
    /**
     * Serves two roles: it is the returnUrl value handed to the page, and it is the substring
     * shouldOverrideUrlLoading looks for. Because it is matched with contains, it may appear
     * anywhere in a URL.
     */
    private static String GENERIC_OAUTH_SCHEME="app:auth_finish";

    public OAuthAuthorizationDialog(Context context, String url, Listener listener) {
        super(context, R.style.Theme_Pressreader_Light_Dialog_NoActionBar);

        mUrl = url;
        mListener = listener;
        mClient = new PDAuthorization();

        if (!mUrl.contains(GENERIC_OAUTH_SCHEME)) {
            mUrl += (mUrl.contains("?") ? "&" : "?") + "returnUrl=" + URLEncoder.encode(GENERIC_OAUTH_SCHEME);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is set here, before initView starts loading, because the client's
        // onPageStarted and onPageFinished use it. Its cancel callback reports onCancel to the
        // listener.
        mSpinner = ServiceLocator.getInstance().getUserNotification().showProgressDialog(getContext(), "", getContext().getString(R.string.dlg_processing), false, true, dialogInterface -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        // The whole window stays hidden until onPageFinished reveals it, so only the spinner is
        // visible while the first page loads.
        setVisibility(View.GONE);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        // Height is wrap-content here; on phones requestFullPage later grows the window to full
        // screen.
        addContentView(initView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setVisibility(int visibility) {
        if (getWindow() != null) {
            getWindow().getDecorView().setVisibility(visibility);
        }
    }

    private View initView() {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.pr_oauth_dialog, null);
        result.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseClicked();
            }

            dismiss();
        });

        mWebView = result.findViewById(R.id.web_view);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(mClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // dismiss() loads a blank page, so the closing page's URL is read first.
                String url = window.getUrl();
                dismiss();
                // A cancel is reported only if the flow has not completed and the closing page was
                // not the processauthorization page. A null URL also suppresses it.
                if (mListener != null && !completed) {
                    if (url != null && !url.contains("externalauth/processauthorization")) {
                        mListener.onCancel();
                    }
                }
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach NativeAppBridge under the name nativeAppBridge, which works only
        // because JavaScript is enabled above.
        mWebView.addJavascriptInterface(new NativeAppBridge(), "nativeAppBridge");
        // Loading starts while the view is being built, so client callbacks can arrive right after
        // onCreate returns.
        mWebView.loadUrl(mUrl);

        return result;
    }

    /**
     * Back moves through the WebView history first and closes the dialog only when there is
     * nothing to go back to. Any exception, such as mWebView not yet being set, falls back to the
     * default close.
     */
    public void onBackPressed() {
        try {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        // Clearing mActive first keeps the about:blank load below from re-showing the spinner or
        // unhiding the window through onPageStarted and onPageFinished.
        mActive = false;
        mWebView.stopLoading();
        mWebView.loadUrl("about:blank");
        try {
            // Drops session cookies so a later dialog does not reuse this sign-in session.
            // Failures are swallowed so dismissal still completes.
            CookieManager.getInstance().removeSessionCookie();
        } catch (Exception e) {
            // ignore
        }
        super.dismiss();
    }

    @Override
    protected void onStop() {
        // The spinner is a separate dialog, so it has to be closed here or it would outlive this
        // one.
        mSpinner.dismiss();

        super.onStop();
    }

    /**
     * Decides for each navigation whether the app handles it: returning true keeps the WebView
     * from loading that URL, and false lets it load normally.
     */
    private class PDAuthorization extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("PDAuthorization", "shouldOverrideUrlLoading: " + url);

            // Every URL goes to the resolver and the tracked-page check before the terminal checks
            // below, so these side effects also happen for the close and return URLs.
            socialSignInResolver.resolve(url, view);
            if (trackPage != null && trackPageOnHitCallback != null && url.contains(trackPage)) {
                trackPageOnHitCallback.run();
            }

            // The close marker ends the flow as a success with no values.
            if (url.contains("app:close-webview")) {
                finished();
                return true;
            }

            if (url.contains(GENERIC_OAUTH_SCHEME)) {
                Map<String, String> params = HttpLocalWebServerBase.getUrlParams(url);
                if (params.containsKey("error_code")) {
                    // Codes 1, 2, 4, 5, 6 and 500 each map to their own string resource. Any other
                    // number, 3 included, gets the generic unexpected-error message.
                    switch (Extensions.tryParse(params.get("error_code"), 500)) {
                        case 1:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_access_token_expired));
                            break;
                        case 2:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_account_is_used_for_singin));
                            break;
                        case 4:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_user_name_in_use));
                            break;
                        case 5:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_access_token_from_diff_account));
                            break;
                        case 6:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_linked_to_another_account));
                            break;
                        case 500:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_externalauth_500));
                            break;
                        default:
                            mListener.onError(ServiceLocator.getInstance().getContext().getString(R.string.error_unexpected_error));
                            break;
                    }
                } else {
                    // Without error_code, each key and value returned by getUrlParams is copied as
                    // a string into the success Bundle.
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        bundle.putString(e.getKey(), e.getValue());
                    }
                    mListener.onSuccess(bundle);
                }

                // completed is set before dismiss so that a later onCloseWindow does not report
                // onCancel for a flow that already ended.
                completed = true;
                dismiss();
                return true;
            }

            return false;
        }

        private void finished() {
            completed = true;
            mListener.onSuccess(null);
            dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Timber.d("PDAuthorization", "onReceivedError: " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The WebView's description is used while the network is reported available, unless it
            // mentions INTERNET_DISCONNECTED in any letter case. For example,
            // net::ERR_INTERNET_DISCONNECTED, or any error while offline, becomes the connection
            // message. An empty description with the network up is passed through unchanged.
            String errorMsg = NetworkConnectionManager.isNetworkAvailable() &&
                    (TextUtils.isEmpty(description) ||
                            !description.toLowerCase().contains("INTERNET_DISCONNECTED".toLowerCase()))
                    ? description
                    : ServiceLocator.getInstance().getContext().getString(R.string.error_connection);
            mListener.onError(errorMsg);
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("PDAuthorization", "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
            // The spinner reappears for each new page, but not once dismiss has cleared mActive.
            if (mActive) {
                mSpinner.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Timber.d("PDAuthorization", "onPageFinished: " + url);
            // Only a finish that follows a shown spinner reveals the window. On phones the dialog
            // then grows to full screen; on tablets it keeps its wrap-content size.
            if (mSpinner.isShowing() && mActive) {
                mSpinner.dismiss();
                setVisibility(View.VISIBLE);

                if (!GlobalConfiguration.isTablet()) {
                    requestFullPage();
                }
            }
        }
    }

    /**
     * onSuccess gets the returned parameters, or null when the page closed via app:close-webview.
     * onCloseClicked fires before the close button dismisses. onCancel comes from the spinner or
     * from a window closed before completion. onError carries a displayable message.
     */
    public interface Listener {
        void onSuccess(Bundle values);
        void onCloseClicked();
        void onCancel();
        void onError(String errorMsg);
    }

    private void requestFullPage() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        Window window = getWindow();
        if (window != null) {
            // Copies the current attributes so that only width and height change.
            params.copyFrom(getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Registers one substring and callback, and a later call replaces the earlier pair. The
     * callback runs on every intercepted navigation whose URL contains the substring, so it can
     * fire more than once.
     */
    public void trackHit(String pageQuery, Runnable onHitCallback) {
        trackPage = pageQuery;
        trackPageOnHitCallback = onHitCallback;
    }

    private String mUrl;
    private final Listener mListener;

    private ProgressDialog mSpinner;
    private WebView mWebView;
    private WebViewClient mClient;

    private String trackPage;
    private Runnable trackPageOnHitCallback;

    /**
     * Set when a result has been delivered, so a later window close is not reported as a cancel.
     */
    private boolean completed;
    /**
     * Bound to the thread that constructs the dialog. Bridge methods are invoked on a WebView
     * background thread and post their UI work through this handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Cleared by dismiss so that late page callbacks leave the spinner and window alone.
     */
    private boolean mActive = true;

    private SocialSignInResolver socialSignInResolver = new SocialSignInResolver();

    private class NativeAppBridge {

        /**
         * Holds whatever string the page stores through setAuthState so it can read it back later.
         * The value lives only as long as this bridge.
         */
        String authData = null;

        @JavascriptInterface
        public String codeVer() {
            return ServiceLocator.getInstance().getGeneralInfo().getCodeVersion();
        }

        @JavascriptInterface
        public Integer bridgeVer() {
            return 2;
        }

        @JavascriptInterface
        public void closeWindow() {
            closeWindow(null);
        }

        @JavascriptInterface
        public void setAuthState(String authState) {
            this.authData = authState;
        }

        @JavascriptInterface
        public String getAuthState() {
            return this.authData;
        }

        /**
         * A non-empty deeplink is handled and the dialog dismissed. A null or empty one cancels
         * the dialog, and Dialog.cancel also ends in the overridden dismiss.
         */
        @JavascriptInterface
        public void closeWindow(String deeplink) {
            if (!TextUtils.isEmpty(deeplink)) {
               mHandler.post(() -> {
                   processDeeplink(deeplink);
                   dismiss();
               });
            } else {
                mHandler.post(OAuthAuthorizationDialog.this::cancel);
            }
        }

        @JavascriptInterface
        public void openUrlInExternalBrowser(String url) {
            // If no app can open the URL, the failure is ignored and the dialog stays open.
            mHandler.post(() -> {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    //ignore
                }
            });
        }

        @JavascriptInterface
        public void openAppView(String view) {
            openAppView(view, null);
        }

        @JavascriptInterface
        public void openAppView(String view, String deeplink) {
            // A deeplink takes precedence over view. View names compare case-insensitively, and
            // hotspotmap opens only when configuration enables it. The dialog is dismissed in
            // every case, even for an unknown view.
            mHandler.post(() -> {
                if (!TextUtils.isEmpty(deeplink)) {
                    processDeeplink(deeplink);
                } else {
                    if ("hotspotmap".equalsIgnoreCase(view) && ServiceLocator.getInstance().getAppConfiguration().getNavigationOptions().isHotSpotMapEnabled()) {
                        Router router = NavigationController.getConductorMainRouter(getContext());
                        ServiceLocator.getInstance().getNavigationController().openHotspotMap(router, null);
                    } else if ("signup".equalsIgnoreCase(view)) {
                        Router router = NavigationController.getConductorDialogRouter(getContext());
                        ServiceLocator.getInstance().getNavigationController().openRegistration(router, null, false);
                    }
                }

                dismiss();
            });
        }

        private void processDeeplink(String deeplink) {
            // Resolution is asynchronous: a result without an intent starts nothing, and errors
            // are only logged.
            ServiceLocator.getInstance().getDeepLinker().parseDeepLinkCommand(Uri.parse(deeplink)).subscribe(intent -> {
                if (intent.value != null) {
                    getContext().startActivity(intent.value);
                }
            }, e -> Timber.e("DeepLink", e));
        }
    }

}

/*
 * Plays a video inside a WebView laid over the newspaper page, adding YOUTUBE_BASE_URL in front of
 * any address that does not start with "http". A transparent gesture View the size of the parent
 * is inserted into the parent. It forwards non-move touches inside the video rectangle
 * (mViewParams) to the WebView in local coordinates, and touchscreen events to the page content
 * view unless forced full screen. When a page finishes loading, a synthetic tap is posted at the
 * rectangle's centre and "firstStart" is reported. Full screen comes from the WebChromeClient
 * custom-view callbacks, which add the player's view to the parent or, in forced mode, call the
 * cancel listener. stopVideo undoes the overlay.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.RichMediaVideoData;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.newspaperview.R;

public class VideoWebView extends BaseVideoView {

    private static final String YOUTUBE_BASE_URL = "https://www.youtube.com/embed/";
    private WebView mWebView;
    /**
     * Resource flag copied onto the gesture overlay, the WebView and any custom full-screen view.
     */
    private boolean mNewspaperViewFitsSystemWindows;
    private View mGestureView;
    /**
     * The last params passed through setLayoutParams; the gesture hit test and emulateClick read
     * the video rectangle from it.
     */
    private CoordinatorLayout.LayoutParams mViewParams;
    private WebChromeClient mChromeClient;
    private RichMediaVideoData analyticsData;
    private AnalyticsService analytics = ServiceLocator.getInstance().getAnalyticsTracker();

    public VideoWebView(Context context,
                        final ViewGroup parent, RectF position,
                        boolean isFullScreen,
                        OnCancelListener onCancelListener,
                        RichMediaVideoData analyticsData) {
        super(context);
        this.analyticsData = analyticsData;
        mNewspaperViewFitsSystemWindows =
                getContext().getResources()
                        .getBoolean(R.bool.newspaper_view_fits_system_windows);
        mForceFullScreen = isFullScreen;
        mOnCancelListener = onCancelListener;

        initView(context, parent, position);
    }

    private void initView(final Context context, final ViewGroup parent, RectF position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.webview_video_view, this);

        // The first child of the page's window content container; touches forwarded to it keep the
        // page responsive under the overlay.
        final View replicaView =
                ((ViewGroup) parent.findViewById(R.id.newspaperview_window_content)).getChildAt(0);
        CoordinatorLayout.LayoutParams gestureParams =
                new CoordinatorLayout.LayoutParams(parent.getWidth(), parent.getHeight());
        mGestureView = new View(context) {

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Hit test against the strict interior of the rectangle. A copy is shifted by the
                // margins; for example, with margins 100 and 200, a tap at (150, 260) reaches the
                // WebView at (50, 60). Returning true consumes every event that reaches the
                // overlay.
                if (e.getAction() != MotionEvent.ACTION_MOVE && e.getX() > mViewParams.leftMargin
                        && e.getX() < mViewParams.width + mViewParams.leftMargin
                        && e.getY() > mViewParams.topMargin && e
                        .getY() < mViewParams.height + mViewParams.topMargin) {
                    MotionEvent webViewEvent = MotionEvent.obtain(e);
                    webViewEvent.setLocation(webViewEvent.getX() - mViewParams.leftMargin,
                            webViewEvent.getY() - mViewParams.topMargin);
                    mWebView.dispatchTouchEvent(webViewEvent);
                }
                if (e.getSource() == InputDevice.SOURCE_TOUCHSCREEN && !mForceFullScreen) {
                    replicaView.dispatchTouchEvent(e);
                }
                return true;
            }
        };
        mGestureView.setLayoutParams(gestureParams);
        mGestureView.setFitsSystemWindows(mNewspaperViewFitsSystemWindows);

        // Inserted at index 1 of the parent's children.
        parent.addView(mGestureView, 1);

        mWebView = new WebView(context);
        // Starts at the size of the position rectangle. adjustPosition at the end of initView then
        // applies the margins, through setLayoutParams, which resizes this WebView and so needs it
        // to exist.
        mWebView.setLayoutParams(new CoordinatorLayout.LayoutParams(
                (int) (position.right - position.left), (int) (position.bottom - position.top)));

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mChromeClient = new WebChromeClient() {

            private View mCustomView;

            // Outside forced mode, hides the WebView, sets the full-screen flag and adds the
            // player's view over the whole parent on black.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (handleForceModeSwitch()) {
                    return;
                }
                mCustomView = view;
                mWebView.setVisibility(View.GONE);
                mFullScreen = true;
                mCustomView.setLayoutParams(new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomView.setBackgroundResource(R.color.black);
                mCustomView.setFitsSystemWindows(mNewspaperViewFitsSystemWindows);
                parent.addView(mCustomView);
            }

            @Override
            public void onHideCustomView() {
                if (handleForceModeSwitch()) {
                    return;
                }
                // Removes the custom view only while it still has a parent, so repeated hide calls
                // are harmless.
                if (mCustomView != null && mCustomView.getParent() != null) {
                    parent.removeView(mCustomView);
                }
                mFullScreen = false;
                mWebView.setVisibility(View.VISIBLE);
            }
        };
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Posted rather than called directly, so the synthetic tap runs on a later pass of
                // the message loop. It is dispatched to the parent, so it travels through the
                // gesture overlay into the WebView.
                mWebView.post(new Runnable() {
                    public void run() {
                        emulateClick(parent);
                    }
                });

                analytics.richMediaTracking(
                        MediaContent.MediaContentType.video,
                        "firstStart",
                        analyticsData.getIssueDate(),
                        analyticsData.getIssueSlug(),
                        analyticsData.getPageNumber()
                );
            }
        });
        mWebView.setFitsSystemWindows(mNewspaperViewFitsSystemWindows);
        ((ViewGroup) findViewById(R.id.root_view)).addView(mWebView, 0);
        adjustPosition(position);
    }

    /**
     * In forced mode, calls the cancel listener if attached and returns true so the caller skips
     * its normal handling.
     */
    private boolean handleForceModeSwitch() {
        if (mForceFullScreen) {
            if (mIsAttached) {
                mOnCancelListener.onCancel();
            }
            return true;
        }
        return false;
    }

    /**
     * Width and height are truncated to ints from the rectangle, and the margins come from its
     * left and top.
     */
    @Override
    public void adjustPosition(RectF position) {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                (int) (position.right - position.left), (int) (position.bottom - position.top));
        params.leftMargin = (int) position.left;
        params.topMargin = (int) position.top;
        setLayoutParams(params);
    }

    @Override
    public boolean isFullScreen() {
        return mForceFullScreen || mFullScreen;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Forced mode ignores the requested geometry and uses zero margins and the screen size.
        // When single-tap zoom toggling is off, the height is reduced by getDimensionSize(62) plus
        // the navigation bar height. The cast requires CoordinatorLayout.LayoutParams.
        if (mForceFullScreen) {
            Point screenSize = GlobalConfiguration.getRealScreenSize(getContext());
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) params;
            p.leftMargin = 0;
            p.topMargin = 0;

            int offset = 0;
            if (!ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom()) {
                offset =
                        GlobalConfiguration.getDimensionSize(62) + GlobalConfiguration.getNavBarHeight(getContext());
            }
            p.width = screenSize.x;
            p.height = screenSize.y - offset;
        }
        super.setLayoutParams(params);
        mViewParams = (CoordinatorLayout.LayoutParams) params;

        ViewGroup.LayoutParams webViewParams =
                mWebView.getLayoutParams();
        // Keeps the WebView's size the same as this view's.
        webViewParams.width = params.width;
        webViewParams.height = params.height;
        mWebView.setLayoutParams(webViewParams);
    }

    /**
     * Dispatches a down/up pair at the rectangle centre, about 200 ms apart; for example,
     * leftMargin 100 and width 600 give x = 400.
     */
    private void emulateClick(View container) {
        long downTime = SystemClock.uptimeMillis();
        int x = mViewParams.leftMargin + mViewParams.width / 2;
        int y = mViewParams.topMargin + mViewParams.height / 2;

        long eventTime = downTime + 100;
        MotionEvent motionEvent1 =
                MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        long upTime = eventTime + 200;
        MotionEvent motionEvent2 =
                MotionEvent.obtain(eventTime + 1, upTime, MotionEvent.ACTION_UP, x, y, 0);

        container.dispatchTouchEvent(motionEvent1);
        container.dispatchTouchEvent(motionEvent2);
    }

    @Override
    public void playVideo(String url) {
        // Set before loading, so the custom-view callbacks can already call the cancel listener in
        // forced mode.
        mIsAttached = true;
        String emgededVideoUrl = checkYoutubeUrl(url);
        mWebView.loadUrl(emgededVideoUrl);
    }

    private String checkYoutubeUrl(String url) {
        String embededVideoUrl = url;
        // Anything not starting with "http", which includes "https", is treated as a video id and
        // appended to the embed base.
        if (!embededVideoUrl.startsWith("http")) {
            embededVideoUrl = YOUTUBE_BASE_URL + embededVideoUrl;
        }
        return embededVideoUrl;
    }

    @Override
    public void stopVideo(ViewGroup parent) {
        clearView(parent);
    }

    public void clearView(ViewGroup parent) {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Blanks the current document with a javascript: URL after the cache and history are
        // cleared.
        mWebView.loadUrl("javascript:document.open();document.close();");

        // The overlay and any custom full-screen view are removed here; the WebView stays inside
        // this view.
        if (mFullScreen) {
            mChromeClient.onHideCustomView();
        }
        parent.removeView(mGestureView);
        // Cleared so that later chrome callbacks no longer call the cancel listener.
        mIsAttached = false;
    }
}

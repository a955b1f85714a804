/*
 * Shows an advertisement page in a popup window that holds a WebView, sized and placed from the
 * ad's alignment. The constructor records the alignment gravity and posts initLayout to the
 * anchor's message queue. activate starts a java.util.Timer whose two tasks show the popup after
 * the opening delay and dismiss it after the duration. Each task posts back to the anchor, so the
 * window is only touched on the anchor's UI thread. deactivate cancels whatever is still pending.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementPopupItem;
import com.evsanor.pressreader.android.core.advertisement.AlignmentEnum;
import com.evsanor.pressreader.android.core.logger.Timber;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementPopup extends PopupWindow{

    private final String mTAG = "Advertisement Popup";

    private AdvertisementPopupItem mAdvertisement;

    private Timer mTimer;

    private WebView mWebView;

    private View mAnchor;

    private Context mContext;

    /**
     * Gravity flags for showAtLocation; left at 0 when parsing the alignment throws.
     */
    private int mGravity;

    public AdvertisementPopup(Context context, View anchor, AdvertisementPopupItem advertisement) {
        super(context);
        mContext = context;
        mAdvertisement = advertisement;
        mAnchor = anchor;
        try {
            mGravity = AlignmentEnum.parseGravity(advertisement.getAlignment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting defers building the content until the constructor has returned and the anchor's
        // queue runs it.
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                initLayout();
            }
        });

    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = new WebView(mContext);

        setContentView(mWebView);

        Pair<Integer, Integer> size = ViewUtils.getScreenSize();
        int orientation = ViewUtils.getOrientation();
        // Orientation value 0 counts as portrait, and the same flag picks the portrait or
        // landscape URL at the end.
        boolean isPortrait = orientation == 0;
        // Left or right ads use the side length as width and the full screen height; any other
        // alignment uses the full screen width and the side length as height. For example, a
        // 1080x1920 screen with side length 300 gives 300x1920 for LEFT and 1080x300 otherwise.
        boolean isLeftOrRight = (mAdvertisement.getAlignment() == AlignmentEnum.LEFT || mAdvertisement.getAlignment() == AlignmentEnum.RIGHT);
        if (isPortrait) {
            setWidth(isLeftOrRight ? mAdvertisement.getSideLength() : size.first);
            setHeight(isLeftOrRight ? size.second : mAdvertisement.getSideLength());
        } else {
            setWidth(isLeftOrRight ? mAdvertisement.getSideLength() : size.first);
            setHeight(isLeftOrRight ? size.second : mAdvertisement.getSideLength());
        }

        if (mWebView == null) {
            Timber.w(mTAG, "Web view not found");
            return;
        }

        // Returning true after loadUrl keeps every link the ad opens inside this same WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Returning true consumes each touch before the WebView sees it, so the page cannot be
        // scrolled or tapped.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mWebView.loadUrl(isPortrait ? mAdvertisement.getPortraitUrl() : mAdvertisement.getLandscapeUrl());
    }

    /**
     * Both delays are milliseconds counted from this call, so an opening time of 2000 and a
     * duration of 5000 show the popup at 2 s and dismiss it at 7 s.
     */
    private void defineTimers() {

        TimerTask timerTaskOpenPopupPanel = new TimerTask() {
            @Override
            public void run() {
                mAnchor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The animation style is set just before showing so the entry uses
                        // PopupAnimation.
                        setAnimationStyle(R.style.PopupAnimation);
                        show();
                    }
                });

            }
        };

        TimerTask timerTaskClosePopupPanel = new TimerTask() {
            @Override
            public void run() {
                mAnchor.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

            }
        };

        // Each call creates a new Timer and stores it in mTimer.
        mTimer = new Timer();

        mTimer.schedule(timerTaskOpenPopupPanel, mAdvertisement.getTimeOpening());

        mTimer.schedule(timerTaskClosePopupPanel, mAdvertisement.getTimeOpening() + mAdvertisement.getDuration());
    }

    private void show() {
        showAtLocation(mAnchor, mGravity, 0, 0);
    }

    public void activate() {
        defineTimers();
    }

    /**
     * Cancelling drops tasks that have not yet run but does not dismiss a popup already on screen.
     */
    public void deactivate() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}

/*
 * Plays one video full screen in a WebView. intent packs the video id and start time as extras,
 * and onCreate reads them, fills the window with a WebView and loads the address built by
 * embedUrl. With no id the activity ends at once with RESULT_CANCELED. onDestroy destroys the
 * WebView only if onCreate got far enough to create it.
 */
package com.evtevia.editions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays one YouTube video full screen through YouTube's embedded player, from the given start time.
 * Started for a result by the kit's navigation listener; it finishes with RESULT_OK on back.
 */
public class YoutubeActivity extends Activity {
    public static final String VIDEO_ID_EXTRA = "video_id";
    public static final String START_TIME_MILLIS_EXTRA = "start_time_millis";
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;

    /**
     * @param startTimeMillis where playback starts, in milliseconds (0 for the beginning)
     */
    public static Intent intent(Context context, int startTimeMillis, String videoId) {
        return new Intent(context, YoutubeActivity.class)
                .putExtra(VIDEO_ID_EXTRA, videoId)
                .putExtra(START_TIME_MILLIS_EXTRA, startTimeMillis);
    }

    static String embedUrl(String videoId, int startTimeMillis) {
        // The start parameter takes whole seconds, so integer division truncates: 90500 ms gives
        // start=90. Uri.encode escapes reserved characters so the id stays one path segment.
        return EMBED_URL + Uri.encode(videoId) + "?autoplay=1&playsinline=0&start=" + (startTimeMillis / 1000);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra(VIDEO_ID_EXTRA);
        if (videoId == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        webView = new WebView(this);
        webView.setBackgroundColor(Color.BLACK);
        // The embedded player needs JavaScript; the next setting lets autoplay start without a
        // tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(embedUrl(videoId, getIntent().getIntExtra(START_TIME_MILLIS_EXTRA, 0)));
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity; otherwise the caller would see the
        // default RESULT_CANCELED.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a missing video id.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * A media player view that inflates a layout holding an android.widget.VideoView and a control
 * panel: play/pause, seek bar, time label, full-screen toggle, floating play button and loading
 * indicator. playVideo starts playback at once but wires the listeners only when the MediaPlayer
 * is prepared. These are the touch, button and seek-bar listeners, a once-a-second progress
 * refresh, and the "firstStart", "pauseReStart" and "complete" analytics events. In audio mode the
 * video surface is made transparent unless forced full screen, and the control panel stays
 * visible. The full-screen toggle animates the layout params between the inline rectangle saved in
 * mViewParams and the real screen size, while forced full-screen mode sizes to the screen up front
 * and turns the toggle into a cancel.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.RichMediaVideoData;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.newspaperview.R;

public class VideoView extends BaseVideoView {

    /**
     * Length in milliseconds of each expand or collapse animation.
     */
    private static final int ANIMATION_DURATION = 350;
    /**
     * Milliseconds after a tap shows the control panel before mAutoHideRunnable hides it again.
     */
    public static final int CONTROL_PANEL_HIDE_DELAY = 3000;
    private android.widget.VideoView mVideoView;

    private boolean mIsAudio;
    private ImageView mFullScreenButton;
    private ImageView mPlayButton;

    private SeekBar mProgressSeekBar;
    private TextView mProgressText;
    private LinearLayout mControlPanel;
    private ImageView mFloatPlayButton;
    /**
     * Inline margins and size, snapshotted by expandAnimated just before expanding;
     * collapseAnimated animates back to these values, so it relies on an earlier expand having
     * filled them.
     */
    private CoordinatorLayout.LayoutParams mViewParams;
    private RichMediaVideoData analyticsData;
    /**
     * Resolved once, when the view is constructed, from the ServiceLocator singleton.
     */
    private AnalyticsService analytics = ServiceLocator.getInstance().getAnalyticsTracker();
    private View mLoaingIndicator;

    /**
     * Stores the mode flags and cancel listener in fields before initView, which only inflates the
     * layout and looks up child views; all playback wiring waits for playVideo.
     */
    public VideoView(Context context, boolean isFullScreen,
                     boolean isAudio,
                     OnCancelListener onCancelListener,
                     RichMediaVideoData analyticsData) {
        super(context);
        this.analyticsData = analyticsData;
        mForceFullScreen = isFullScreen;
        mIsAudio = isAudio;
        mOnCancelListener = onCancelListener;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_view, this);
        mVideoView = findViewById(R.id.video_view);
        mControlPanel = findViewById(R.id.control_panel);
        mProgressText = findViewById(R.id.progress_text);
        mProgressSeekBar = findViewById(R.id.progress_seekbar);
        mPlayButton = findViewById(R.id.play);
        mFullScreenButton = findViewById(R.id.full_screen);
        mFloatPlayButton = findViewById(R.id.float_play);
        mLoaingIndicator = findViewById(R.id.loading_indicator);
        // Tints the seek bar's progress drawable by multiplying it with the grey_3 colour.
        mProgressSeekBar.getProgressDrawable()
                .setColorFilter(getResources().getColor(R.color.grey_3),
                        PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void playVideo(String url) {
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        mVideoView.start();
        mFloatPlayButton.setVisibility(View.GONE);
        mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        // Audio mode shows the panel with the loading indicator and hides the play and full-screen
        // buttons. onPrepared later brings back only the play button. Alpha 0 hides the video
        // surface while the view is inline.
        if (mIsAudio) {
            mControlPanel.setVisibility(View.VISIBLE);
            mLoaingIndicator.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.GONE);
            mFullScreenButton.setVisibility(View.GONE);
            if (!mForceFullScreen) {
                mVideoView.setAlpha(0);
            }
        }

        // The listeners are set up inside onPrepared so that they capture the prepared
        // MediaPlayer; its duration and seek calls are used from here on.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(final MediaPlayer mediaPlayer) {
                mLoaingIndicator.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);

                // For video only, ACTION_DOWN toggles the control panel: showing it schedules the
                // auto-hide, hiding it cancels any pending one. The return value consumes the
                // touch only while expanded; inline it returns false, so the touch continues to
                // normal handling.
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!mIsAudio && event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mControlPanel.getVisibility() == View.GONE) {
                                mControlPanel.setVisibility(View.VISIBLE);
                                mControlPanel.postDelayed(mAutoHideRunnable, CONTROL_PANEL_HIDE_DELAY);
                            } else {
                                mControlPanel.setVisibility(View.GONE);
                                mControlPanel.removeCallbacks(mAutoHideRunnable);
                            }
                        }
                        return mFullScreen;
                    }
                });

                // The seek bar's max is the duration in milliseconds, so progress values are
                // playback positions that seekTo can take directly.
                mProgressSeekBar.setMax(mediaPlayer.getDuration());
                // The first progress refresh comes after one second; mUpdateRunnable then reposts
                // itself every second.
                mProgressSeekBar.postDelayed(mUpdateRunnable, 1000);

                mPlayButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles pause and resume. After a pause, the floating play button
                        // appears only for inline video. "pauseReStart" is reported for both
                        // directions.
                        if (mediaPlayer.isPlaying()) {
                            mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                            mVideoView.pause();
                            if (!isFullScreen() && !mIsAudio) {
                                mFloatPlayButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            resumePlayback();
                        }

                        analytics.richMediaTracking(
                                mIsAudio ? MediaContent.MediaContentType.audio : MediaContent.MediaContentType.video,
                                "pauseReStart",
                                analyticsData.getIssueDate(),
                                analyticsData.getIssueSlug(),
                                analyticsData.getPageNumber()
                        );
                    }
                });

                mFloatPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resumePlayback();
                    }
                });

                // In forced mode the toggle only calls the cancel listener, and only once
                // playVideo has marked the view attached. Otherwise the current params, assumed to
                // be MarginLayoutParams, are animated with a fresh animator. mFullScreen is
                // flipped at once, while the animation runs on afterwards.
                mFullScreenButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mForceFullScreen) {
                            if (mIsAttached) {
                                mOnCancelListener.onCancel();
                            }
                            return;
                        }
                        MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
                        ValueAnimator animator = createAnimator();

                        Point screenSize = GlobalConfiguration.getRealScreenSize(getContext());

                        if (!mFullScreen) {
                            // Makes the surface visible while expanded, including in audio mode;
                            // collapsing hides it again for audio.
                            mVideoView.setAlpha(1);
                            expandAnimated(p, animator, screenSize);
                        } else {
                            collapseAnimated(p, animator, screenSize);
                            if (mIsAudio) {
                                mVideoView.setAlpha(0);
                            }
                        }
                        mFullScreen = !mFullScreen;
                    }
                });

                mProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek. The setProgress calls from mUpdateRunnable arrive
                        // with fromUser false, so they never loop back into seekTo.
                        if (fromUser) {
                            mediaPlayer.seekTo(progress);
                        }
                    }
                });

                mediaPlayer.setOnCompletionListener(media -> {
                    analytics.richMediaTracking(
                            mIsAudio ? MediaContent.MediaContentType.audio : MediaContent.MediaContentType.video,
                            "complete",
                            analyticsData.getIssueDate(),
                            analyticsData.getIssueSlug(),
                            analyticsData.getPageNumber()
                    );
                });

                // Reported on each prepare callback, right after the listeners are installed.
                analytics.richMediaTracking(
                        mIsAudio ? MediaContent.MediaContentType.audio : MediaContent.MediaContentType.video,
                        "firstStart",
                        analyticsData.getIssueDate(),
                        analyticsData.getIssueSlug(),
                        analyticsData.getPageNumber()
                );
            }

            // Shared by the play button and the floating play button: shows the pause icon,
            // restarts playback and hides the floating button.
            private void resumePlayback() {
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                mVideoView.start();
                mFloatPlayButton.setVisibility(View.GONE);
            }
        });

        // Forced full screen: collapse icon, full-screen flag set, and layout params sized to the
        // real screen at zero margins.
        if (mForceFullScreen) {
            mFullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse);
            mFullScreen = true;
            Point screenSize = GlobalConfiguration.getRealScreenSize(getContext());
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(screenSize.x,
                    screenSize.y);
            params.leftMargin = 0;
            params.topMargin = 0;
            setLayoutParams(params);
        }
        // Set after setup; the full-screen button's cancel path checks this flag.
        mIsAttached = true;
    }

    /**
     * The animated factor runs from 0 to 1, moving from the full screen to the saved inline
     * rectangle. For example, with screen width 1080 and saved width 540, factor 0.5 gives 1080 -
     * 270 = 810, while the margins grow from 0 toward their saved values.
     */
    private void collapseAnimated(final MarginLayoutParams layoutParams, final ValueAnimator animator, final Point screenSize) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float factor = (float) animator.getAnimatedValue();
                layoutParams.leftMargin = (int) (mViewParams.leftMargin * factor);
                layoutParams.topMargin = (int) (mViewParams.topMargin * factor);
                layoutParams.width = screenSize.x - (int) ((screenSize.x - mViewParams.width) * factor);
                layoutParams.height =
                        screenSize.y - (int) ((screenSize.y - mViewParams.height) * factor);
                VideoView.this.setLayoutParams(layoutParams);
            }
        });

        mFullScreenButton.setImageResource(R.drawable.am_fullscreen);
        animator.start();
    }

    /**
     * Copies the current params into mViewParams, creating it on the first expand and reusing it
     * after that. Then the margins shrink to 0 and the size grows to the screen. Example:
     * leftMargin 100 at factor 0.5 gives 100 - 50 = 50, and width 540 gives 540 + 270 = 810.
     */
    private void expandAnimated(final MarginLayoutParams layoutParams, final ValueAnimator animator, final Point screenSize) {
        if (mViewParams == null) {
            mViewParams = new CoordinatorLayout.LayoutParams(layoutParams.width, layoutParams.height);
        }
        mViewParams.leftMargin = layoutParams.leftMargin;
        mViewParams.topMargin = layoutParams.topMargin;
        mViewParams.width = layoutParams.width;
        mViewParams.height = layoutParams.height;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float factor = (float) animator.getAnimatedValue();
                layoutParams.leftMargin = mViewParams.leftMargin - (int) (mViewParams.leftMargin * factor);
                layoutParams.topMargin = mViewParams.topMargin - (int) (mViewParams.topMargin * factor);
                layoutParams.width = mViewParams.width + (int) ((screenSize.x - mViewParams.width) * factor);
                layoutParams.height =
                        mViewParams.height + (int) ((screenSize.y - mViewParams.height) * factor);
                VideoView.this.setLayoutParams(layoutParams);
            }
        });

        mFullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse);
        animator.start();
    }

    @Override
    public boolean isFullScreen() {
        // True when forced full screen or toggled expanded.
        return mForceFullScreen || mFullScreen;
    }

    /**
     * Intentionally empty: placement here comes from the layout params alone.
     */
    @Override
    public void adjustPosition(RectF position) {
    }

    /**
     * A new animator for each toggle, so update listeners never pile up on one instance; it runs
     * once from 0 to 1 with an accelerating interpolator.
     */
    private ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    /**
     * Copies the current position into the time label and the seek bar, then reposts itself after
     * 1000 ms, so it keeps running once started.
     */
    private Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            mProgressText.setText(String.format("%s", formatTime(mVideoView.getCurrentPosition())));
            mProgressSeekBar.setProgress(mVideoView.getCurrentPosition());
            mProgressSeekBar.postDelayed(mUpdateRunnable, 1000);
        }
    };

    private Runnable mAutoHideRunnable = new Runnable() {

        @Override
        public void run() {
            mControlPanel.setVisibility(View.GONE);
        }
    };

    @Override
    public void stopVideo(ViewGroup parent) {
        // Only stops playback; the parent argument is not used by this implementation.
        mVideoView.stopPlayback();
    }

    /**
     * Integer division truncates to whole seconds, and minutes do not roll over into hours.
     * Examples: 125999 ms gives "2:05" and 3725000 ms gives "62:05".
     */
    public String formatTime(int millis) {
        int total = millis / 1000;
        int seconds = total % 60;
        int minutes = total / 60;
        return String.format("%d:%02d", minutes, seconds);
    }

}

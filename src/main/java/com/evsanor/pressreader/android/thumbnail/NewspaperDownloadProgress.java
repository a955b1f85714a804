/*
 * Shows a newspaper's download status as one of several icon sets from an inflated layout: a
 * progress bar with a stop icon, a download icon at full or dimmed opacity, a completed icon, or a
 * cloud icon. Callers bind a MyLibraryGroup through setMylibraryGroup, which calls
 * invalidateProgress to map the group's item flags to a StateEnum and pass it to setState.
 * setState changes view visibility only when the state changes. The progress value is handled
 * separately on every call, so repeated refreshes during a download only move the bar.
 */
package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.mylibrary.MyLibraryGroup;
import com.evsanor.pressreader.android.publications.R;

public class NewspaperDownloadProgress extends RelativeLayout implements NewspaperItemViewDownloadInterface {

    /**
     * Stopped has no branch of its own in setState, so it is drawn like None and Error, with the
     * download icon at full opacity.
     */
    public enum StateEnum {
        None, Stopped, Downloading, Cloud, Ready, Disabled, Error
    }

    private final ProgressBar mDrawableProgress;
    private final View mDrawableDownload;
    private final View mDrawableCompleted;
    private final View mDrawableCloud;
    private final View mDrawableStop;

    private MyLibraryGroup mMyLibraryGroup;
    /**
     * Last applied state, compared in setState to skip redundant visibility changes.
     */
    private StateEnum mState;
    /**
     * Last value pushed to the progress bar; it starts at 0, so a first progress of 0 leaves the
     * bar untouched.
     */
    private int mProgress;

    public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = StateEnum.None;
        mProgress = 0;

        inflate(context, R.layout.newspaper_download_progress, this);

        mDrawableProgress = findViewById(R.id.progress);
        mDrawableDownload = findViewById(R.id.icon_download);
        mDrawableCompleted = findViewById(R.id.icon_downloaded);
        mDrawableCloud = findViewById(R.id.icon_cloud);
        mDrawableStop = findViewById(R.id.icon_stop);

        setState(mState, 0);
    }

    public StateEnum getState() {
        return mState;
    }

    public void setState(StateEnum state, int progress) {

        // Visibility is rebuilt only on a state change, while the progress step further down runs
        // either way.
        if (!state.equals(mState)) {

            mState = state;

            switch (mState) {
                case Downloading:

                    mDrawableProgress.setVisibility(View.VISIBLE);
                    mDrawableStop.setVisibility(View.VISIBLE);
                    mDrawableDownload.setVisibility(View.GONE);
                    mDrawableCompleted.setVisibility(View.GONE);
                    mDrawableCloud.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;

                case Cloud:

                    mDrawableProgress.setVisibility(View.GONE);
                    mDrawableStop.setVisibility(View.GONE);
                    mDrawableDownload.setVisibility(View.GONE);
                    mDrawableCompleted.setVisibility(View.GONE);
                    mDrawableCloud.setVisibility(View.VISIBLE);
                    setContentDescription(null);
                    break;

                case Ready:

                    mDrawableProgress.setVisibility(View.GONE);
                    mDrawableStop.setVisibility(View.GONE);
                    mDrawableDownload.setVisibility(View.GONE);
                    mDrawableCompleted.setVisibility(View.VISIBLE);
                    mDrawableCloud.setVisibility(View.GONE);
                    // Ready is the only state with a content description; every other branch
                    // resets it to null, so leaving Ready removes the downloaded description.
                    setContentDescription(getContext().getString(R.string.newspaper_download_progress_content_description_downloaded));
                    break;

                case Disabled:

                    mDrawableProgress.setVisibility(View.GONE);
                    mDrawableStop.setVisibility(View.GONE);
                    mDrawableDownload.setVisibility(View.VISIBLE);
                    // Dimmed to 30% opacity; the default branch sets alpha back to 1.0 because it
                    // shows the same download icon, which would otherwise stay dimmed after
                    // leaving Disabled.
                    mDrawableDownload.setAlpha(0.3f);
                    mDrawableCompleted.setVisibility(View.GONE);
                    mDrawableCloud.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;

                case None:
                case Error:
                default:

                    mDrawableProgress.setVisibility(View.GONE);
                    mDrawableStop.setVisibility(View.GONE);
                    mDrawableDownload.setVisibility(View.VISIBLE);
                    mDrawableDownload.setAlpha(1.0f);
                    mDrawableCompleted.setVisibility(View.GONE);
                    mDrawableCloud.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;
            }

        }

        // Negative values are ignored and keep the old bar position. Example: Downloading at 40
        // followed by setState(Ready, 0) sets the hidden bar to 0, and a later Downloading at 40
        // moves it back.
        if (mProgress != progress && progress >= 0) {
            mProgress = progress;

            mDrawableProgress.setProgress(progress);
        }
    }

    @Override
    public MyLibraryGroup getMyLibraryGroupItem() {
        return mMyLibraryGroup;
    }

    @Override
    public void invalidateProgress() {
        // A missing group or item counts as Stopped. Otherwise the checks run in order: ready wins
        // over advice, advice over paused (shown as Cloud), and only an item matching none of them
        // shows as Downloading with its own progress.
        if (mMyLibraryGroup == null || mMyLibraryGroup.item == null) {
            setState(StateEnum.Stopped, 0);
        } else {
            if (mMyLibraryGroup.item.isReady()) {
                setState(StateEnum.Ready, 0);
            } else if (mMyLibraryGroup.item.isAdvice()) {
                setState(StateEnum.Stopped, 0);
            } else if (mMyLibraryGroup.item.isPaused()) {
                setState(StateEnum.Cloud, 0);
            } else {
                setState(StateEnum.Downloading, mMyLibraryGroup.item.getProgress());
            }
        }
    }

    @Override
    public void setMylibraryGroup(MyLibraryGroup mylibraryGroup) {
        // Binding refreshes the display at once, so a reused view never keeps the previous group's
        // state.
        mMyLibraryGroup = mylibraryGroup;
        invalidateProgress();
    }

}

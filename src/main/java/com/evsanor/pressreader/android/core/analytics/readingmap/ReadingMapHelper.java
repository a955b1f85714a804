/*
 * Times one reading-map frame at a time and hands each finished frame to a ReadingMapEntity. The
 * entity is sent to ReadingMapService whenever it reports itself ready, and once more on finish.
 * setNewFrame closes the previous frame before the new one becomes current. Pause calls add up
 * hidden time, which is subtracted from that frame's reading duration.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.analytics.readingmap.model.BaseFrame;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;

public class ReadingMapHelper {
    private final ReadingMapService mService;
    private BaseFrame mCurrentFrame;
    private long mStartPlayingTime;
    private long mStartHideTime;
    private long mHideDuration;

    private ReadingMapEntity mReadingMapEntity;

    public ReadingMapHelper(ReadingMapEntity readingMapEntity, ReadingMapService service) {
        mReadingMapEntity = readingMapEntity;
        mService = service;
        mStartPlayingTime = System.currentTimeMillis();
    }

    public void finish() {
        sendCurrentFrame();
        if (!mReadingMapEntity.getFrames()
                .isEmpty())
            mService.processStatisticsAsync(mReadingMapEntity);
    }

    public void startReadingMapPlayingTime() {
        mStartPlayingTime = System.currentTimeMillis();
    }

    public void startReadingMapPausingTime() {
        mStartHideTime = System.currentTimeMillis();
    }

    /**
     * Only a pause that was started counts, and a clock that moved backwards adds zero rather than
     * a negative span.
     */
    public void stopReadingMapPausingTime() {
        if (mStartHideTime > 0) {
            mHideDuration += Math.max(System.currentTimeMillis() - mStartHideTime, 0);
            mStartHideTime = 0;
        }
    }

    private void sendCurrentFrame() {
        if (mCurrentFrame != null) {
            long duration = Math.max(System.currentTimeMillis() - mStartPlayingTime, 0);
            mCurrentFrame.setStartTimestamp(mStartPlayingTime);
            mCurrentFrame.setStartTime(ReadingMapEntity.getSimpleDateFormat()
                    .format(mStartPlayingTime));
            mCurrentFrame.setDuration(duration);
            // Example: a frame started at 10,000 ms and sent at 16,000 ms with 1,500 ms hidden
            // gets a duration of 6,000 and a reading duration of 4,500.
            mCurrentFrame.setReadingDuration(duration - mHideDuration);
            boolean isReady = mReadingMapEntity.addFrame(mCurrentFrame);
            if (isReady) {
                // A clone is sent because the frames are cleared right after, while the queued
                // task may still read the entity.
                mService.processStatisticsAsync(mReadingMapEntity.clone());
                mReadingMapEntity.clearFrames();
            }

            // Pause state is reset for the next frame, and a pause still open here is dropped
            // without being counted. mStartPlayingTime is not reset, so the next frame starts from
            // the time last recorded.
            mCurrentFrame = null;
            mStartHideTime = 0;
            mHideDuration = 0;
        }
    }

    public void readingStatStartStop(boolean isStopPoint) {
        if (isStopPoint) {
            stopReadingMapPausingTime();
        } else {
            startReadingMapPausingTime();
        }
    }

    public BaseFrame getCurrentFrame() {
        return mCurrentFrame;
    }

    public void setNewFrame(BaseFrame frame) {
        sendCurrentFrame();
        mCurrentFrame = frame;
    }
}

/*
 * Contract between the campaign screen and video ad implementations: a provider fills a container,
 * reports playback through the listener, is released on teardown, and is built by creators.
 */
package com.evsanor.pressreader.android.campaigns.providers;

import android.view.ViewGroup;

import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;

public interface VideoProvider {
    void initView(ViewGroup view, CampaignGiftItem mGiftItem, VideoProviderListener listener);

    void release();

    interface VideoProviderListener {
        void onComplete();

        void onError();

        void onTimeUpdate(int time);

        void onAdStart();
    }

    interface VideoProviderCreator {
        VideoProvider create();
    }
}

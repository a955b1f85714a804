/*
 * Connects the base broadcast receiver to its image-loading intent service. The nested service
 * supplies the notification settings the base class asks for: the activity that a tapped
 * notification opens, the accent colour, the channel, the status-bar icon and the name of the URL
 * extra.
 */
package com.evtevia.editions.notifications;

import android.content.Context;

import com.evtevia.editions.R;
import com.evtevia.editions.home.SplashActivity;
import com.quatador.android.service.BaseBroadcastReceiver;

public class BroadcastReceiver extends BaseBroadcastReceiver {

    /**
     * The channel ID that notifications from this service are posted to; DEFAULT_CHANNEL_NAME
     * beside it holds the matching label.
     */
    public static final String DEFAULT_CHANNEL_ID = "global_id";
    public static final String DEFAULT_CHANNEL_NAME = "global";

    public static final String CONTENT_INTENT_EXTRA_URL_NAME = "contentUrl";

    @Override
    protected Class<? extends BaseBroadcastReceiverLoadImageIntentService> intentService() {
        // Names the nested service class, which the base receiver uses to do the image loading.
        return LoadImageIntentService.class;
    }

    public static class LoadImageIntentService extends BaseBroadcastReceiverLoadImageIntentService {

        @Override
        protected Class<?> contentIntent() {
            // A tapped notification opens the splash activity.
            return SplashActivity.class;
        }

        @Override
        protected int color(Context context) {
            return context.getResources().getColor(R.color.black);
        }

        @Override
        protected String channelId() {
            return DEFAULT_CHANNEL_ID;
        }

        @Override
        protected int smallIcon() {
            return R.drawable.ic_status_bar;
        }

        @Override
        protected String contentIntentExtraUrlName() {
            // The name of the extra under which the content URL is passed, and the same key is
            // used whenever that URL is read back.
            return CONTENT_INTENT_EXTRA_URL_NAME;
        }

    }

}

package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.logger.Timber;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether a service's DQ server (or, for no service, the main one) answers at all.
 */
@Singleton
public class ReachabilityService {

    private final AppConfiguration mAppConfiguration;

    @Inject
    public ReachabilityService(AppConfiguration appConfiguration) {
        mAppConfiguration = appConfiguration;
    }

    /**
     * True when the server gives any HTTP answer within the timeout (in ms). Offline-mode builds
     * have no server to reach.
     */
    public boolean isServerReachable(Service service, int timeout) {
        if (mAppConfiguration.getAppMode().isOfflineMode()) {
            return false;
        }
        String url = HttpRequestHelper.getServerUrl(service);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("HEAD");
            connection.setUseCaches(false);
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            Timber.w("ReachabilityService", url + " is not reachable: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

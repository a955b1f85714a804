package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.evsanor.pressreader.android.network.config.HostResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolver of the DQ hosts used outside testing mode. The hosts are a setting (the system
 * property "pr.dq.hosts", comma separated, this machine when unset); a host that can't be reached
 * is switched for the next one.
 */
public class PRHostResolver implements HostResolver {

    static final String HOSTS_PROPERTY = "pr.dq.hosts";
    private static final String DEFAULT_HOST = "http://localhost:8080";

    private final List<String> mHosts = new ArrayList<>();
    private int mCurrent;

    public PRHostResolver() {
        this(System.getProperty(HOSTS_PROPERTY, DEFAULT_HOST));
    }

    public PRHostResolver(String hosts) {
        if (!TextUtils.isEmpty(hosts)) {
            for (String host : hosts.split(",")) {
                String trimmed = host.trim();
                if (!trimmed.isEmpty()) {
                    mHosts.add(trimmed.endsWith("/") ? trimmed.substring(0, trimmed.length() - 1) : trimmed);
                }
            }
        }
        if (mHosts.isEmpty()) {
            mHosts.add(DEFAULT_HOST);
        }
    }

    @Override
    public synchronized String getServerUrl(String path) {
        return String.format("%s/%s/DeliveryQueue.ashx", mHosts.get(mCurrent), path);
    }

    /**
     * The host list is known up front, so there is nothing to wait for.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public synchronized boolean tryToSwitch() {
        if (mCurrent + 1 < mHosts.size()) {
            mCurrent++;
            return true;
        }
        // Every host failed: start over from the first one next time, but report the failure.
        mCurrent = 0;
        return false;
    }
}

/*
 * Reports the device's connection type and publishes its changes through a replaying observable
 * that the constructor seeds with the type read at that moment. Each connectivity broadcast
 * re-reads the type from the ConnectivityManager and passes it to notifyEventIfChanged.
 * getConnectionType reads the type live on every call rather than taking the observable's last
 * value.
 */
package com.dralanor.scratch.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;

import javax.annotation.Nonnull;

/**
 * Connectivity from the ConnectivityManager. It is also the receiver of the connectivity-change
 * broadcast: the application registers it while in the foreground, and each broadcast refreshes
 * the connection type.
 */
public class ConnectivityServiceImpl extends BroadcastReceiver implements SCRATCHConnectivityService {

    private final ConnectivityManager connectivityManager;
    private final SCRATCHObservableImpl<ConnectionType> connectionTypeObservable;

    public ConnectivityServiceImpl(Context context) {
        // The manager comes from the application context, not the context passed in;
        // getSystemService can give null, which readConnectionType treats as no network.
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This must run after the manager field is assigned, because readConnectionType reads that
        // field to produce the initial value.
        this.connectionTypeObservable = new SCRATCHObservableImpl<>(true, readConnectionType());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the current state is queried again, so every
        // broadcast, whatever it carries, leads to a fresh read.
        connectionTypeObservable.notifyEventIfChanged(readConnectionType());
    }

    @Nonnull
    @Override
    public SCRATCHObservable<ConnectionType> getConnectionTypeObservable() {
        return connectionTypeObservable;
    }

    @Nonnull
    @Override
    public ConnectionType getConnectionType() {
        // Reads the system state on every call, so it can differ from the observable's last event
        // if no broadcast has arrived yet.
        return readConnectionType();
    }

    @SuppressWarnings("deprecation")
    private ConnectionType readConnectionType() {
        // Without a manager there is no NetworkInfo, and the result falls through to NO_INTERNET.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // No active network, or one that exists but is not yet connected, both count as
        // NO_INTERNET.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return ConnectionType.NO_INTERNET;
        }
        // Only wifi and mobile get their own constants; any other connected network type is
        // reported as OTHER.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.CELLULAR;
            default:
                return ConnectionType.OTHER;
        }
    }
}

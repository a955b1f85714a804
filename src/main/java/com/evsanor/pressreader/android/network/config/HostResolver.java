package com.evsanor.pressreader.android.network.config;

/**
 * Finds the DQ server: the URL of a server path on the current host, and the switch to the next
 * host when the current one can't be reached.
 */
public interface HostResolver {

    String getServerUrl(String path);

    /**
     * True while the hosts are being resolved; callers wait on the resolver until it is done.
     */
    boolean isRunning();

    /**
     * Moves to the next host; false when there is none left to try.
     */
    boolean tryToSwitch();
}

/*
 * Runs a minimal loopback HTTP server. start binds the first free port from 10000 upward and
 * stores it in mPort. It then spawns a thread that accepts one connection at a time, passes each
 * socket to the subclass's handleRequest, and closes it. close ends that loop. getUrlParams splits
 * a URL's query into key/value pairs.
 */
package com.evsanor.pressreader.android.utils.webserver;

import android.net.TrafficStats;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpLocalWebServerBase {

    private ServerSocket mServerSocket;
    protected int mPort;

    public void start() {

        // A second start call while the server is running does nothing.
        if (mServerSocket != null) {
            return;
        }
        int portStart = 10000;
        int portEnd = 65535;
        // Port 65535 is never tried. If every bind fails, mServerSocket stays null, mPort keeps
        // its old value, and the thread exits at once.
        for (int i = portStart; i < portEnd; i++) {
            try {
                TrafficStats.setThreadStatsTag(99);
                // getByName(null) yields the loopback address, so only local clients can connect.
                this.mServerSocket = new ServerSocket(i, 0, InetAddress.getByName(null));
                mPort = i;
                break;
            } catch (IOException e) {
                // try next port
            }
        }

        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (mServerSocket != null && !mServerSocket.isClosed()) {
                        Socket clientSocket = mServerSocket.accept();
                        try {
                            // A failure in one request is swallowed so that the loop keeps
                            // serving.
                            handleRequest(clientSocket);
                        } catch (Throwable ignored) {

                        }
                        try {
                            clientSocket.close();
                        } catch (Throwable ignored) {

                        }
                    }
                } catch (Throwable ignored) {

                }
            }
        });

        thread.start();
    }

    protected abstract void handleRequest(Socket clientSocket);

    public void close() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException igonred) {
            }
            // Closing makes the blocked accept throw, which the outer catch absorbs, ending the
            // thread.
            mServerSocket = null;
        }
    }

    public static Map<String, String> getUrlParams(String url) {

        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(url)) {

            // Without '?', indexOf gives -1, so the whole string is parsed. For example,
            // 'a?id=7&x=&y' yields {id=7, x=''} and drops y. A repeated key keeps its last value.
            final String paramsStr = url.substring(url.indexOf("?") + 1);

            final String[] keyValues = paramsStr.split("&");
            for (String keyValue : keyValues) {
                final int separator = keyValue.indexOf("=");
                if (separator != -1) {
                    if (separator == keyValue.length() - 1) {
                        params.put(keyValue.substring(0, separator), "");
                    } else {
                        params.put(keyValue.substring(0, separator), keyValue.substring(separator + 1, keyValue.length()));
                    }
                }
            }

        }

        return params;
    }
}

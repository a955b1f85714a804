package com.evsanor.pressreader.android.core.hotzone.scanners;

import android.net.wifi.ScanResult;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks in range as MAC numbers, sent with each hotspot status request.
 */
public class WifiScanner implements HotzoneScanner {

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The networks are read on each status request, so there is nothing to report to listeners.
     */
    @Override
    public void addListener(HotzoneController listener) {
    }

    @Override
    public void removeListener(HotzoneController listener) {
    }

    public List<BigInteger> getWifiAvailableFiltered() {
        List<BigInteger> result = new ArrayList<>();
        List<ScanResult> scanResults = NetworkConnectionManager.getWifiAvailableFiltered();
        if (scanResults != null) {
            for (ScanResult scan : scanResults) {
                BigInteger mac = NetworkConnectionManager.convertMacToBigInteger(scan.BSSID);
                if (mac != null) {
                    result.add(mac);
                }
            }
        }
        return result;
    }
}

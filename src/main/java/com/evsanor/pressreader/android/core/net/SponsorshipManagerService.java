package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns the hot-zone (sponsored access) on or off for the primary service's account. The new
 * state is read back with HotzoneController.getStateSync().
 */
public class SponsorshipManagerService {

    public static Completable setHotzoneStatus(boolean enabled) {
        return Completable.fromAction(() -> new HttpRequestHelper("set-hotspot-status")
                        .setRequestBody("<hotzone-enabled>" + (enabled ? "1" : "0") + "</hotzone-enabled>")
                        .sendRequest(ServiceLocator.getInstance().getServiceManager().getPrimaryService()))
                .subscribeOn(Schedulers.io());
    }
}

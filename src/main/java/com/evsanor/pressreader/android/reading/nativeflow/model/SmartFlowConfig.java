/*
 * Keeps one app-wide client configuration for the preferred service in a BehaviorSubject, so
 * subscribers get the latest value at once. A load starts when the class is initialized and again
 * each time service reachability reports. A load runs only when no config exists and none is in
 * flight, or when the preferred service name differs from the one the current config was loaded
 * for. Results are published on the Android main thread, and a SmartFlowConfigLoaded event is then
 * posted on the RxBus.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

public class SmartFlowConfig {

    private static BehaviorSubject<SmartFlowConfig> sInstance = BehaviorSubject.create();
    /**
     * Stops a second first-time load from starting while one is running; it is cleared on both
     * success and error.
     */
    private static boolean isLoading = false;
    private static CompositeDisposable subscriptions = new CompositeDisposable();

    static {
        ServiceLocator.getInstance().getServiceReachability()
                .listen(list -> loadIfNeeded());
        loadIfNeeded();
    }

    private static void loadIfNeeded() {
        Service service = ServiceLocator.getInstance()
                .getServiceManager()
                .getPreferredService();

        SmartFlowConfig config = sInstance.getValue();
        boolean needToLoad = config == null && !isLoading;
        String lastLoadedServiceName = config != null ? config.getServiceName() : null;
        boolean isServiceChanged = service != null && !service.name.equals(lastLoadedServiceName);

        if (service != null && (needToLoad || isServiceChanged)) {
            // Disposing the earlier request keeps a late answer for the previous service from
            // overwriting the new config.
            subscriptions.clear();
            load(service);
        }
    }

    private static void load(Service preferredService) {
        isLoading = true;
        subscriptions.add(ClientConfigService.config(preferredService)
                .map(configJson -> {
                    SmartFlowConfig config = new SmartFlowConfig();
                    config.mDownloadUrl = JsonHelper.get(configJson, "config.imageServer.download.url", "");
                    // Base URL + lowercased provider id + "/". Missing keys fall back to "", so if
                    // both are absent the result is just "/".
                    config.mRadioAudioUrl = JsonHelper.get(configJson, "config.radio.baseUrl", "")
                            + JsonHelper.get(configJson, "config.radio.providerId", "").toLowerCase()
                            + "/";
                    // The service name is stored so that loadIfNeeded can spot a later change of
                    // preferred service.
                    config.mServiceName = preferredService.getName();
                    return config;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    isLoading = false;
                    sInstance.onNext(config);

                    RxBus.getDefault().postEvent(new SmartFlowConfigLoaded());
                }, e -> {
                    isLoading = false;
                }));

    }

    private String mDownloadUrl;
    private String mRadioAudioUrl;
    private String mServiceName;

    private SmartFlowConfig() {
    }

    public static synchronized BehaviorSubject<SmartFlowConfig> getInstance() {
        return sInstance;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getRadioAudioUrl() {
        return mRadioAudioUrl;
    }


    public String getServiceName() {
        return mServiceName;
    }
}

/*
 * Keeps download and edition-retention preferences in a key-value store, reading the booleans
 * fresh on every call with true as the default. The saved-editions count is both stored and
 * mirrored in a behavior subject seeded in the constructor. That way observers and
 * getLastResultNumberOfEditionsSaved see the latest value set through this instance.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingServiceImpl implements SettingService {


    private final static String KEY_AUTO_DOWNLOAD = "auto_download_activated";
    private final static String KEY_WIFI_DOWNLOAD = "wifi_download_activated";
    private final static String KEY_EDITIONS_SAVED = "editions_saved";
    /**
     * These are the offered choices; the default of 3 is one of them.
     */
    private static final Integer[] NUMBER_OF_EDITIONS_SAVED_CHOICES = new Integer[]{1,3,7,30};
    private static final int DEFAULT_NUMBER_OF_EDITIONS_SAVED = 3;

    private final SCRATCHKeyValueStorage storage;

    private final SCRATCHBehaviorSubject<Integer> numberOfEditionsSavedObservable = SCRATCHObservables.behaviorSubject();

    public SettingServiceImpl(SCRATCHKeyValueStorage storage) {
        this.storage = storage;
        // Seeding here means getLastResultNumberOfEditionsSaved returns the stored count, or 3 on
        // first run, before any setter is called.
        this.numberOfEditionsSavedObservable.notifyEvent(this.storage.getInt(KEY_EDITIONS_SAVED, DEFAULT_NUMBER_OF_EDITIONS_SAVED));
    }

    @Override
    public boolean isDownloadAutomatically() {
        return storage.getBoolean(KEY_AUTO_DOWNLOAD, true);
    }

    @Override
    public void setDownloadAutomatically(boolean activate) {
        storage.putBoolean(KEY_AUTO_DOWNLOAD, activate);
    }

    @Override
    public boolean isDownloadOnWifiOnly() {
        return storage.getBoolean(KEY_WIFI_DOWNLOAD, true);
    }

    @Override
    public void setDownloadOnWifiOnly(boolean activate) {
        storage.putBoolean(KEY_WIFI_DOWNLOAD, activate);
    }

    @Override
    public List<Integer> getNumberOfEditionsSavedChoices() {
        // Copied into a new ArrayList so callers can change the list without touching the shared
        // static array.
        return new ArrayList<>(Arrays.asList(NUMBER_OF_EDITIONS_SAVED_CHOICES));
    }

    @Override
    public void setNumberOfEditionsSaved(Integer numberOfEditionSaved) {
        // Writes to storage before notifying, so a subscriber that reads storage on the event sees
        // the new value.
        storage.putInt(KEY_EDITIONS_SAVED, numberOfEditionSaved);
        numberOfEditionsSavedObservable.notifyEvent(numberOfEditionSaved);
    }

    @Override
    public SCRATCHObservable<Integer> getNumberOfEditionsSaved() {
        return numberOfEditionsSavedObservable;
    }

    @Override
    public Integer getLastResultNumberOfEditionsSaved(){
        return numberOfEditionsSavedObservable.getLastResult();
    }

    @Override
    public void setEnvironment(String environment) {
        storage.putString("environmentOverride", environment);
    }

}

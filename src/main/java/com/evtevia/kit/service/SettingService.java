/*
 * Declares download preferences, the allowed and current number of saved editions (readable now
 * and as an observable), and an environment setter. SettingServiceImpl keeps these values in
 * key-value storage.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface SettingService {
    boolean isDownloadAutomatically();

    void setDownloadAutomatically(boolean activate);

    boolean isDownloadOnWifiOnly();

    void setDownloadOnWifiOnly(boolean activate);

    List<Integer> getNumberOfEditionsSavedChoices();

    void setNumberOfEditionsSaved(Integer numberOfEditionSaved);

    SCRATCHObservable<Integer> getNumberOfEditionsSaved();

    Integer getLastResultNumberOfEditionsSaved();

    void setEnvironment(String environment);

}

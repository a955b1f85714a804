/*
 * Cycles the reading font scale through a list of ratios and publishes each chosen ratio on the
 * fontRatio observable. Both the list and the current index are kept in key-value storage. The
 * constructor restores the index, then the list, then publishes once. changeSize and setRatios
 * both end in setRatio, which clamps the index, persists it and notifies.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadingSizeServiceImpl implements ReadingSizeService {

    public static String RATIOS_STORAGE_KEY = "RATIOS_STORAGE_KEY";
    public static String RATIO_INDEX_STORAGE_KEY = "RATIO_INDEX_STORAGE_KEY";

    /**
     * Defaults used when no list is stored.
     */
    List<Double> ratios = new ArrayList<Double>(){{
        add(1d);
        add(1.15d);
        add(1.5d);
    }};

    private SCRATCHObservableImpl<Double> fontRatio = new SCRATCHObservableImpl<>(true);

    private final SCRATCHKeyValueStorage keyValueStorage;

    private int currentIndex;
    public ReadingSizeServiceImpl(SCRATCHKeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
        // The stored index is checked against the list only in setRatio, which is why loadRatios
        // must run before it.
        currentIndex = keyValueStorage.getInt(RATIO_INDEX_STORAGE_KEY, 0);

        loadRatios();
        setRatio();
    }

    @Override
    public SCRATCHObservable<Double> fontRatio() {
        return fontRatio;
    }

    @Override
    public synchronized void changeSize() {
        // Example with the default three ratios: index 2 becomes 3, which setRatio wraps to 0,
        // publishing 1.0.
        currentIndex = currentIndex + 1;
        setRatio();
    }

    @Override
    public void setRatios(List<Double> ratios) {
        // The index is kept as it is; if the new list is shorter, setRatio resets it, so index 2
        // with a two-entry list becomes 0.
        this.ratios = ratios;
        storeRatios();
        setRatio();
    }

    // Wraps back to the first ratio once past the end.
    private void setRatio() {
        if (currentIndex >= ratios.size()) {
            currentIndex = 0;
        }
        keyValueStorage.putInt(RATIO_INDEX_STORAGE_KEY, currentIndex);
        fontRatio.notifyEvent(ratios.get(currentIndex));
    }

    private void storeRatios() {
        // Storing as a string set collapses duplicate ratios, so [1.0, 1.0, 1.5] reloads as [1.0,
        // 1.5].
        Set<String> stringRatios = new HashSet<>();
        for (Double ratio : ratios) {
            stringRatios.add(String.valueOf(ratio));
        }
        keyValueStorage.putStringSet(RATIOS_STORAGE_KEY, stringRatios);
    }

    private void loadRatios() {
        // After reload the ratios are in ascending order, not necessarily the order they were
        // stored in. Entries that fail to parse are dropped.
        Set<String> stringRatios = keyValueStorage.getStringSet(RATIOS_STORAGE_KEY, null);

        if (stringRatios != null) {
            List<Double> doubleRatios = new ArrayList<>();
            for (String stringRatio : stringRatios) {
                try {
                    doubleRatios.add(Double.parseDouble(stringRatio));
                } catch (NumberFormatException ignored) {}
            }
            Collections.sort(doubleRatios);
            ratios = doubleRatios;
        }
    }
}

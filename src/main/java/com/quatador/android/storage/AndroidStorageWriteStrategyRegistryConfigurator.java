/*
 * Registers a buffered storage write strategy for each of four model types with the shared
 * registry, each built from that type's mapper fromObject method. It holds no state of its own;
 * every mapping lives in the static registry.
 */
package com.quatador.android.storage;

import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITCalendarMapper;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITPageMapper;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseMapper;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionMapper;
import com.evtevia.kit.storage.BufferedStorageWriteStrategy;
import com.evtevia.kit.storage.StorageWriteStrategyRegistry;

public class AndroidStorageWriteStrategyRegistryConfigurator {
    public static void registerStrategies() {
        // Each call keys the registry by the model class and hands the strategy a method
        // reference, so that type's objects are converted with their own mapper.
        StorageWriteStrategyRegistry.add(KITCalendar.class, new BufferedStorageWriteStrategy<>(KITCalendarMapper::fromObject));
        StorageWriteStrategyRegistry.add(KITRelease.class, new BufferedStorageWriteStrategy<>(KITReleaseMapper::fromObject));
        StorageWriteStrategyRegistry.add(Section.class, new BufferedStorageWriteStrategy<>(SectionMapper::fromObject));
        StorageWriteStrategyRegistry.add(KITPage.class, new BufferedStorageWriteStrategy<>(KITPageMapper::fromObject));
    }
}

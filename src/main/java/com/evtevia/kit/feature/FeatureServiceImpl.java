/*
 * Decides whether each feature is on by merging locally stored overrides with a runtime
 * configuration map. The constructor joins localFeatures and the runtime features stream into the
 * shared features observable. start subscribes to application state, and each foreground
 * transition rereads every override from key-value storage into localFeatures. isFeatureActive
 * reads from the merged map. featureOverrideDelegates reads only the stored overrides and hands
 * out delegates whose setter writes back to storage. A written override reaches the observables
 * only when the next foreground transition rereads storage.
 */
package com.evtevia.kit.feature;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.RuntimeConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAndParametersAreNonnullByDefault
public class FeatureServiceImpl implements FeatureService {
    /**
     * Stored override keys are this prefix plus the enum constant name, e.g.
     * "feature.PAYWALL_BYPASS_SUBSCRIPTION".
     */
    private static final String STORAGE_FEATURE_KEY_PREFIX = "feature.";

    /**
     * Only buildLocalFeatures pushes values into this, from the foreground callback that start
     * sets up.
     */
    private final SCRATCHBehaviorSubject<Map<Feature, Boolean>> localFeatures = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationStateObservable;
    private final SCRATCHKeyValueStorage keyValueStorage;

    /**
     * Merged per-feature state that every isFeatureActive observable maps from; built once in the
     * constructor.
     */
    private final SCRATCHObservable<Map<Feature, Boolean>> features;

    /**
     * Not final because start replaces it; stop and the next start cancel whatever the current one
     * holds.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public FeatureServiceImpl(SCRATCHApplicationState applicationState, RuntimeConfigService runtimeConfigService, SCRATCHKeyValueStorage keyValueStorage) {
        this.applicationStateObservable = applicationState.getStateChangedObservable();
        this.keyValueStorage = keyValueStorage;

        // Each pair of local and runtime maps is merged, distinctUntilChanged drops a merged map
        // equal to the previous one, and share lets all isFeatureActive callers reuse one upstream
        // chain.
        this.features = new SCRATCHObservableCombinePair<>(localFeatures, runtimeConfigService.features())
            .map(new MergeFeaturesMapper())
            .distinctUntilChanged().share();
    }

    private void buildLocalFeatures() {
        Map<Feature, Boolean> localFeaturesValues = new HashMap<>();
        for (Feature feature : Feature.values()) {
            // Every enum constant gets an entry, false when storage has no key, so the merged map
            // later covers all features.
            localFeaturesValues.put(feature, keyValueStorage.getBoolean(storageFeatureKey(feature), false));
        }
        // The new snapshot feeds both the merge and featureOverrideDelegates.
        localFeatures.notifyEventIfChanged(localFeaturesValues);
    }

    private static String storageFeatureKey(Feature feature) {
        return STORAGE_FEATURE_KEY_PREFIX + feature.name();
    }

    @Override
    public void start() {
        // Cancelling the previous manager first means a repeated start leaves only one
        // application-state subscription alive.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();

        applicationStateObservable.subscribe(new KITApplicationStateCallback<FeatureServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onStateForeground(FeatureServiceImpl context) {
                // Rereading on each foreground picks up overrides written through setIsActive
                // since the last read.
                context.buildLocalFeatures();
            }
        });
    }

    @Override
    public void stop() {
        // After this, foreground transitions no longer refresh localFeatures until start is called
        // again.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Boolean> isFeatureActive(Feature feature) {
        // Each call builds a new mapped observable; a feature absent from the merged map reads as
        // false.
        return features.map(new FeatureIsActiveMapper(feature));
    }

    @Nonnull
    @Override
    public SCRATCHObservable<List<FeatureOverrideDelegate>> featureOverrideDelegates() {
        // Built from localFeatures alone, so each delegate's isActive is the stored override, not
        // the merged value that also counts runtime config.
        return localFeatures.map(new FeatureOverrideDelegatesMapper(keyValueStorage));
    }

    @ParametersAreNonnullByDefault
    private static class MergeFeaturesMapper implements SCRATCHFunction<PairValue<Map<Feature, Boolean>, Map<String, Boolean>>, Map<Feature, Boolean>> {
        @Override
        public Map<Feature, Boolean> apply(PairValue<Map<Feature, Boolean>, Map<String, Boolean>> input) {
            Map<Feature, Boolean> localFeatures = input.first();
            Map<String, Boolean> runtimeFeatures = input.second();

            Map<Feature, Boolean> mergedFeatures = new HashMap<>();
            // Iterates the local map, so runtime keys that match no feature are dropped. Example:
            // local PAYWALL_ON_BOARDING false with runtime {"paywall_on_boarding": true} yields
            // true.
            for (Map.Entry<Feature, Boolean> localFeatureEntry : localFeatures.entrySet()) {
                mergedFeatures.put(localFeatureEntry.getKey(), isActive(localFeatureEntry.getKey(), localFeatureEntry.getValue(), runtimeFeatures));
            }

            return mergedFeatures;
        }

        /**
         * A local true always wins. Otherwise the runtime map is read by lowercase name, e.g.
         * "use_evtevia_analytics_v2", and a missing or null entry counts as false.
         */
        private boolean isActive(Feature feature, boolean localFeatureValue, Map<String, Boolean> runtimeFeatures) {
            if (localFeatureValue) {
                return true;
            }
            Boolean value = runtimeFeatures.get(feature.name().toLowerCase(Locale.ROOT));
            return Boolean.TRUE.equals(value);
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class FeatureIsActiveMapper implements SCRATCHFunction<Map<Feature, Boolean>, Boolean> {
        private final Feature feature;

        FeatureIsActiveMapper(Feature feature) {
            this.feature = feature;
        }

        @Override
        public Boolean apply(Map<Feature, Boolean> featuresStatus) {
            // Boolean.TRUE.equals turns a missing or null entry into false instead of failing on
            // unboxing.
            return Boolean.TRUE.equals(featuresStatus.get(feature));
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class FeatureOverrideDelegatesMapper implements SCRATCHFunction<Map<Feature, Boolean>, List<FeatureOverrideDelegate>> {
        private final SCRATCHKeyValueStorage keyValueStorage;

        FeatureOverrideDelegatesMapper(SCRATCHKeyValueStorage keyValueStorage) {
            this.keyValueStorage = keyValueStorage;
        }

        @Override
        public List<FeatureOverrideDelegate> apply(Map<Feature, Boolean> featuresStatus) {
            List<FeatureOverrideDelegate> featureStatusDelegates = new ArrayList<>();
            for (Map.Entry<Feature, Boolean> entry : featuresStatus.entrySet()) {
                // Each delegate snapshots the value at mapping time; list order follows the
                // HashMap's entry order, which is not fixed.
                featureStatusDelegates.add(new FeatureOverrideDelegateImpl(entry.getKey(), entry.getValue(), keyValueStorage));
            }
            return featureStatusDelegates;
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class FeatureOverrideDelegateImpl implements FeatureOverrideDelegate {
        private final Feature feature;
        /**
         * Fixed at construction; setIsActive does not change it, so this delegate keeps reporting
         * the old value after a write.
         */
        private final boolean isActive;
        private final SCRATCHKeyValueStorage keyValueStorage;

        FeatureOverrideDelegateImpl(Feature feature, boolean isActive, SCRATCHKeyValueStorage keyValueStorage) {
            this.feature = feature;
            this.isActive = isActive;
            this.keyValueStorage = keyValueStorage;
        }

        @Nonnull
        @Override
        public Feature feature() {
            return feature;
        }

        @Override
        public boolean isActive() {
            return isActive;
        }

        @Override
        public void setIsActive(boolean isActive) {
            // Writes under the same key buildLocalFeatures reads, so the new value shows up only
            // after the next foreground reread.
            keyValueStorage.putBoolean(storageFeatureKey(feature), isActive);
        }
    }
}

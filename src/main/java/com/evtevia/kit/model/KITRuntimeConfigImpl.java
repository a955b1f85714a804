/*
 * Mutable runtime configuration filled through the nested Builder or by copying another
 * KITRuntimeConfig. The copy constructor, newCopy and Builder(instance) all run copyFrom, which
 * puts the feature flags in a new HashMap and wraps each non-null nested setting in its own Impl
 * copy, while the preview password string is shared. Setters and builder methods store values as
 * given without copying. validateNonnull checks only the features map, and build does not call it.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.onboarding.OnBoardingConfigImpl;
import com.evtevia.kit.model.strips.StripsHomeConfig;
import com.evtevia.kit.model.strips.StripsHomeConfigImpl;
import com.evtevia.kit.model.video.JWPlayerConfig;
import com.evtevia.kit.model.video.JWPlayerConfigImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("ALL")
public class KITRuntimeConfigImpl implements KITRuntimeConfig, SCRATCHMutableCopyable<KITRuntimeConfig> {
    /**
     * Declared non-null, but the no-argument constructor leaves it null until a setter, the
     * builder or copyFrom fills it.
     */
    @Nonnull
    Map<String, Boolean> features;

    @Nullable
    String previewModePassword;

    @Nullable
    StripsHomeConfig stripsHomeConfig;

    @Nullable
    JWPlayerConfig jwPlayerConfig;

    @Nullable
    OnBoardingConfig onboarding;
    
    @Nullable
    KITAdConfig advertisements;

    public KITRuntimeConfigImpl(KITRuntimeConfig instance) {
        this();
        copyFrom(instance);
    }

    /**
     * Package-private, so code outside this package starts from the builder or the copy
     * constructor.
     */
    KITRuntimeConfigImpl() {
    }

    @Nonnull
    @Override
    public Map<String, Boolean> features() {
        return features;
    }

    @Nullable
    @Override
    public String previewModePassword() {
        return previewModePassword;
    }

    @Nullable
    @Override
    public StripsHomeConfig stripsHomeConfig() {
        return stripsHomeConfig;
    }

    @Nullable
    @Override
    public JWPlayerConfig jwPlayerConfig() {
        return jwPlayerConfig;
    }

    @Nullable
    @Override
    public OnBoardingConfig onboarding() {
        return onboarding;
    }

    @Override
    public @Nullable KITAdConfig advertisements() {
        return advertisements;
    }

    public void setFeatures(@Nonnull Map<String, Boolean> features) {
        this.features = features;
    }

    public void setPreviewModePassword(@Nullable String previewModePassword) {
        this.previewModePassword = previewModePassword;
    }

    public void setStripsHomeConfig(@Nullable StripsHomeConfig stripsHomeConfig) {
        this.stripsHomeConfig = stripsHomeConfig;
    }

    public void setJwPlayerConfig(@Nullable JWPlayerConfig jwPlayerConfig) {
        this.jwPlayerConfig = jwPlayerConfig;
    }

    public void setOnboarding(@Nullable OnBoardingConfig onboarding) {
        this.onboarding = onboarding;
    }

    public void setAdvertisements(@Nullable KITAdConfig advertisements) {
        this.advertisements = advertisements;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes means a config of another KITRuntimeConfig class is never
        // equal, even with the same six values.
        if (o == null || getClass() != o.getClass()) return false;

        KITRuntimeConfig that = (KITRuntimeConfig) o;

        if (features() != null ? !features().equals(that.features()) : that.features() != null) return false;
        if (previewModePassword() != null ? !previewModePassword().equals(that.previewModePassword()) : that.previewModePassword() != null)
            return false;
        if (stripsHomeConfig() != null ? !stripsHomeConfig().equals(that.stripsHomeConfig()) : that.stripsHomeConfig() != null)
            return false;
        if (jwPlayerConfig() != null ? !jwPlayerConfig().equals(that.jwPlayerConfig()) : that.jwPlayerConfig() != null)
            return false;
        if (onboarding() != null ? !onboarding().equals(that.onboarding()) : that.onboarding() != null) return false;
        if (advertisements() != null ? !advertisements().equals(that.advertisements()) : that.advertisements() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the six fields in the same order equals compares them, each null field adding 0,
        // so two configs equal by equals hash alike.
        result = 31 * result + (features() != null ? features().hashCode() : 0);
        result = 31 * result + (previewModePassword() != null ? previewModePassword().hashCode() : 0);
        result = 31 * result + (stripsHomeConfig() != null ? stripsHomeConfig().hashCode() : 0);
        result = 31 * result + (jwPlayerConfig() != null ? jwPlayerConfig().hashCode() : 0);
        result = 31 * result + (onboarding() != null ? onboarding().hashCode() : 0);
        result = 31 * result + (advertisements() != null ? advertisements().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("KITRuntimeConfig{");
        sb.append("features=").append(features);
        sb.append(", previewModePassword=").append(previewModePassword);
        sb.append(", stripsHomeConfig=").append(stripsHomeConfig);
        sb.append(", jwPlayerConfig=").append(jwPlayerConfig);
        sb.append(", onboarding=").append(onboarding);
        sb.append(", advertisements=").append(advertisements);
        sb.append('}');
        return sb.toString();
    }

    @Nonnull
    public KITRuntimeConfig validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // features is the only required field; an instance with null features and every other
        // field set still throws, naming just features.
        if (features() == null) {
            nullFields.add("features");
        }
        if (!nullFields.isEmpty()) {
            // With one checked field, the thrown message can only read Null nonnull fields:
            // features.
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public KITRuntimeConfigImpl newCopy() {
        return new KITRuntimeConfigImpl(this);
    }

    /**
     * Keys and Boolean values go into a new HashMap, so later changes to either map don't reach
     * the other; the source's iteration order is not kept, and a null map stays null.
     */
    private Map<String, Boolean> deepCopyFeatures(Map<String, Boolean> map) {
        if (map == null) return null;
        Map<String, Boolean> newMap = new HashMap<String, Boolean>();
        for (Map.Entry<String, Boolean> elem : map.entrySet()) {
            newMap.put(elem.getKey(), elem.getValue());
        }
        return newMap;
    }

    @Override
    public void copyFrom(@Nonnull KITRuntimeConfig object) {
        this.features = deepCopyFeatures(object.features());
        this.previewModePassword = object.previewModePassword();
        // Each nested setting is copied through its Impl copy constructor, so the copy owns its
        // own nested objects; a null setting stays null.
        this.stripsHomeConfig = object.stripsHomeConfig() == null ? null : new StripsHomeConfigImpl(object.stripsHomeConfig());
        this.jwPlayerConfig = object.jwPlayerConfig() == null ? null : new JWPlayerConfigImpl(object.jwPlayerConfig());
        this.onboarding = object.onboarding() == null ? null : new OnBoardingConfigImpl(object.onboarding());
        // Same null handling as the lines above, written with the condition reversed.
        this.advertisements = object.advertisements() != null ? new KITAdConfigImpl(object.advertisements()) : null;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITRuntimeConfig instance) {
        return new Builder(instance);
    }

    /**
     * Nothing has defaults, so this returns the instance unchanged; build and the mapper still
     * call it.
     */
    public KITRuntimeConfigImpl applyDefaults() {
        return this;
    }

    /**
     * features is the one field validateNonnull checks.
     */
    @SCRATCHBuilderCheck({"features"})
    public static class Builder {
        private final KITRuntimeConfigImpl instance;

        public Builder() {
            instance = new KITRuntimeConfigImpl();
        }

        public Builder(@Nonnull KITRuntimeConfig instance) {
            this.instance = new KITRuntimeConfigImpl(instance);
        }

        public Builder features(@Nonnull Map<String, Boolean> features) {
            // The map is kept by reference, unlike copyFrom, which copies it.
            instance.setFeatures(features);
            return this;
        }

        public Builder previewModePassword(@Nullable String previewModePassword) {
            instance.setPreviewModePassword(previewModePassword);
            return this;
        }

        public Builder stripsHomeConfig(@Nullable StripsHomeConfig stripsHomeConfig) {
            // Stored as passed; only copyFrom wraps nested settings in new Impl objects.
            instance.setStripsHomeConfig(stripsHomeConfig);
            return this;
        }

        public Builder jwPlayerConfig(@Nullable JWPlayerConfig jwPlayerConfig) {
            instance.setJwPlayerConfig(jwPlayerConfig);
            return this;
        }

        public Builder onboarding(@Nullable OnBoardingConfig onboarding) {
            instance.setOnboarding(onboarding);
            return this;
        }

        public Builder advertisements(@Nullable final KITAdConfig advertisements) {
            instance.setAdvertisements(advertisements);
            return this;
        }

        @Nonnull
        public KITRuntimeConfigImpl build() {
            // Returns the builder's own instance without calling validateNonnull, so building
            // without features() yields a config whose features is null, and further builder calls
            // change the config already returned.
            return instance.applyDefaults();
        }
    }
}

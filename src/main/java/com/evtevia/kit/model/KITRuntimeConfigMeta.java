/*
 * Describes the six properties of KITRuntimeConfigImpl as SCRATCHModelProperty constants and
 * passes them to the SCRATCHBaseModelMeta base class as one fixed list, together with the model
 * instance and two flags. Each property carries a name, a second string, the setter name and a
 * value class, so the base class can address the model's fields through these descriptors rather
 * than by direct field access.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.strips.StripsHomeConfig;
import com.evtevia.kit.model.video.JWPlayerConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITRuntimeConfigMeta extends SCRATCHBaseModelMeta<KITRuntimeConfigImpl> {
    /**
     * Map.class is a raw class literal, so the Boolean value type of the map is not recorded in
     * the descriptor; erasure leaves only Map.
     */
    public final static SCRATCHModelProperty<Map<String, Boolean>> features = new SCRATCHModelProperty<>("features", "features", "setFeatures", Map.class);
    public final static SCRATCHModelProperty<String> previewModePassword = new SCRATCHModelProperty<>("previewModePassword", "previewModePassword", "setPreviewModePassword", String.class);

    public final static SCRATCHModelProperty<StripsHomeConfig> stripsHomeConfig = new SCRATCHModelProperty<>("stripsHomeConfig", "stripsHomeConfig", "setStripsHomeConfig", StripsHomeConfig.class);
    public final static SCRATCHModelProperty<JWPlayerConfig> jwPlayerConfig = new SCRATCHModelProperty<>("jwPlayerConfig", "jwPlayerConfig", "setJwPlayerConfig", JWPlayerConfig.class);

    public final static SCRATCHModelProperty<OnBoardingConfig> onboarding = new SCRATCHModelProperty<>("onboarding", "onboarding", "setOnboarding", OnBoardingConfig.class);
    public final static SCRATCHModelProperty<KITAdConfig> advertisements = new SCRATCHModelProperty<>("advertisements", "advertisements", "setAdvertisements", KITAdConfig.class);

    /**
     * The list follows the order of the constant declarations and cannot be modified, so a new
     * property reaches the base class only if it is both declared above and appended here.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            features,
            previewModePassword,
            stripsHomeConfig,
            jwPlayerConfig,
            onboarding,
            advertisements
    ));

    public KITRuntimeConfigMeta(KITRuntimeConfigImpl model, boolean keepClonedLists, boolean preventMoreThanOnce) {
        super(model, keepClonedLists, preventMoreThanOnce, propertyFields);
    }
}

/*
 * Describes the single pages property by name, getter "pages" and setter "setPages", and passes
 * that list to SCRATCHBaseModelMeta. The getter and setter strings must match the method names in
 * OnBoardingConfigImpl. The type is recorded as raw List.class, so the element type OnBoardingPage
 * does not appear in it.
 */
package com.evtevia.kit.model.onboarding;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingConfigMeta extends SCRATCHBaseModelMeta<OnBoardingConfigImpl> {

    public static final SCRATCHModelProperty<List<OnBoardingPage>> pages = new SCRATCHModelProperty<List<OnBoardingPage>>(
            "pages", // Property Name
            "pages", // Getter
            "setPages", // Setter
            List.class // Type
    );

    @SuppressWarnings("unchecked,rawtypes")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            pages
    ));

    public OnBoardingConfigMeta(OnBoardingConfigImpl instance, boolean isBuilder, boolean isEquals) {
        super(instance, isBuilder, isEquals, propertyFields);
    }
}

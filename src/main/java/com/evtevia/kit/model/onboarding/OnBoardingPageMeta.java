/*
 * Describes the four properties of OnBoardingPageImpl for SCRATCHBaseModelMeta, giving each one
 * its name, accessor, setter and String type. The fixed list of these properties goes to the base
 * class along with the caller's enabled and enforceNonnull flags.
 */
package com.evtevia.kit.model.onboarding;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingPageMeta extends SCRATCHBaseModelMeta<OnBoardingPageImpl> {

    /**
     * These strings match the header() accessor and the setHeader setter that OnBoardingPageMapper
     * calls.
     */
    public static final SCRATCHModelProperty<java.lang.String> header =
            new SCRATCHModelProperty<java.lang.String>(
                    "header", "header", "setHeader", String.class);
    public static final SCRATCHModelProperty<java.lang.String> body =
            new SCRATCHModelProperty<java.lang.String>(
                    "body", "body", "setBody", String.class);
    public static final SCRATCHModelProperty<java.lang.String> footer =
            new SCRATCHModelProperty<java.lang.String>(
                    "footer", "footer", "setFooter", String.class);
    public static final SCRATCHModelProperty<String> imageUrl =
            new SCRATCHModelProperty<String>(
                    "imageUrl", "imageUrl", "setImageUrl", String.class);

    /**
     * Every meta instance shares this list, and the unmodifiable wrapper keeps its order fixed as
     * header, body, footer, imageUrl.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(header, body, footer, imageUrl));

    public OnBoardingPageMeta(OnBoardingPageImpl baseObject, boolean enabled, boolean enforceNonnull) {
        super(baseObject, enabled, enforceNonnull, propertyFields);
    }

}

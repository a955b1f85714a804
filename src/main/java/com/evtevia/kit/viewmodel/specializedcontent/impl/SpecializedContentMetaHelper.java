/*
 * Looks up a key in the meta values for the string service's current locale. It returns an empty
 * optional when that locale has no map or the key maps to nothing.
 */
package com.evtevia.kit.viewmodel.specializedcontent.impl;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.service.StringService;

import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class SpecializedContentMetaHelper {
    public static SCRATCHOptional<String> metaValue(Map<String, Map<String, String>> metaValues, String key, StringService stringService) {
        Map<String, String> localeAwareMetaValues = metaValues.get(stringService.source().getCurrentLocale());

        if (localeAwareMetaValues == null) {
            return SCRATCHOptional.empty();
        }

        return SCRATCHOptional.ofNullable(localeAwareMetaValues.get(key));
    }
}

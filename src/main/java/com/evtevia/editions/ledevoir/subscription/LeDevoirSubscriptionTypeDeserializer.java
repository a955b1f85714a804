/*
 * Maps a JSON string property onto a LeDevoirSubscriptionType by looking for a digit in its value;
 * a null node, an empty or missing value, or a value with none of the digits gives null.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

public class LeDevoirSubscriptionTypeDeserializer implements SCRATCHJsonDeserializer<LeDevoirSubscriptionType> {
    @Override
    public LeDevoirSubscriptionType deserialize(SCRATCHJsonNode sourceNode, String destinationPropertyName) {
        if (sourceNode != null) {
            String value = sourceNode.getString(destinationPropertyName);
            if (SCRATCHStringUtils.isNotEmpty(value)) {
                // Checks run in this order, so "15" gives SATURDAY_ONLY and "56" gives
                // MONDAY_TO_FRIDAY.
                if (value.contains("1")) {
                    return LeDevoirSubscriptionType.SATURDAY_ONLY;
                } else if (value.contains("5")) {
                    return LeDevoirSubscriptionType.MONDAY_TO_FRIDAY;
                } else if (value.contains("6")) {
                    return LeDevoirSubscriptionType.MONDAY_TO_SATURDAY;
                }
            }
        }

        return null;
    }
}

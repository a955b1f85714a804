/*
 * Reads a JSON string holding milliseconds since the epoch and returns it as a Date. An absent or
 * empty string, or a value of 0, returns null.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

import java.util.Date;

public class TimeMillisDateDeserializer implements SCRATCHJsonDeserializer<Date> {
    @Override
    public Date deserialize(SCRATCHJsonNode node, String key) {
        if (node != null) {
            String dataString = node.getString(key);
            long dateInMillis = 0;
            if (SCRATCHStringUtils.isNotEmpty(dataString)) {
                // Long.parseLong throws NumberFormatException for non-numeric text, and nothing
                // here catches it.
                dateInMillis = Long.parseLong(dataString);
            }
            if (dateInMillis != 0) {
                return new Date(dateInMillis);
            }
        }
        return null;
    }
}

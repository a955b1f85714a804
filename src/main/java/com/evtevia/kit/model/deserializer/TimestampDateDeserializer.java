/*
 * Maps a Date to and from a JSON number of whole seconds since the epoch. Reading treats null and
 * 0 as absent; writing skips a null container or value.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.util.Date;

public class TimestampDateDeserializer
        implements SCRATCHJsonDeserializer<Date>, SCRATCHJsonSerializer<Date> {

    @Override
    public Date deserialize(SCRATCHJsonNode node, String key) {
        if (node != null) {
            Long dateInSeconds = node.getNullableLong(key);
            if (dateInSeconds != null && dateInSeconds != 0) {
                // Multiplying seconds by 1000 gives milliseconds; for example, 1500 becomes
                // 1500000.
                return new Date(dateInSeconds * 1000);
            }
        }

        return null;
    }

    @Override
    public void serialize(SCRATCHMutableJsonNode container, String key, Date value) {
        if (container != null && value != null) {
            // Integer division drops sub-second precision; for example, 1999 ms is written as 1.
            container.setLong(key, value.getTime() / 1000);
        }
    }
}

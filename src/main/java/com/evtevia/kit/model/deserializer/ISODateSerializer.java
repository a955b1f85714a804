/*
 * Converts dates to and from "yyyy-MM-dd" using one shared SimpleDateFormat, and locks every use
 * of it. Parse failures and null nodes read as null. A null node or date writes nothing, leaving
 * the key unset rather than null.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

public class ISODateSerializer implements SCRATCHJsonDeserializer<Date>, SCRATCHJsonSerializer<Date> {

    /**
     * SimpleDateFormat keeps mutable parse state, so this single static instance is only touched
     * inside synchronized blocks on itself.
     */
    private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Nullable
    @Override
    public Date deserialize(@Nullable SCRATCHJsonNode node, String key) {
        if (node != null) {
            // Uses getString, not the getNullableString the other date serializers use, with the
            // null check after it.
            final String dateString = node.getString(key);
            if (dateString != null) {
                try {
                    // The lock covers only the parse itself, and the return from inside it
                    // releases the lock on exit.
                    synchronized (format) {
                        return format.parse(dateString);
                    }
                } catch (Exception e) {
                    // unparsable date: fall through to null
                }
            }
        }
        return null;
    }

    @Override
    public void serialize(SCRATCHMutableJsonNode scratchMutableJsonNode, String key, Date date) {
        // Either value being null skips the write entirely, unlike EvdaRixDateSerializer, which
        // writes a null string.
        if (scratchMutableJsonNode != null && date != null) {
            synchronized (format) {
                scratchMutableJsonNode.setString(key, format.format(date));
            }
        }
    }
}

/*
 * Converts dates to and from "yyyy-MM-dd" strings through the configured date formatter factory
 * with an English locale. A null date writes a null string, and a missing or null string reads
 * back as null.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDateFormatter;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

public class EvdaRixDateSerializer implements SCRATCHJsonDeserializer<Date>, SCRATCHJsonSerializer<Date> {

    /**
     * Day precision only, so the time of day is dropped on write and reads back as the start of
     * that day in the formatter's zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    @Nullable
    @Override
    public Date deserialize(SCRATCHJsonNode node, String key) {
        String date = node.getNullableString(key);
        return date == null ? null : dateFormatter().parse(date);
    }

    @Override
    public void serialize(SCRATCHMutableJsonNode scratchMutableJsonNode, String key, Date date) {
        scratchMutableJsonNode.setString(key, date == null ? null : dateFormatter().format(date));
    }

    /**
     * A new formatter is created on every call, so no formatter instance is shared between
     * threads.
     */
    private static SCRATCHDateFormatter dateFormatter() {
        return SCRATCHConfiguration.createDateFormatterFactory().createDateFormatter(DATE_FORMAT, Locale.ENGLISH);
    }
}

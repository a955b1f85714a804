/*
 * Formats a Date as text in the pattern yyyy-MM-dd'T'HH:mm:ss'Z', rendering the fields in the
 * publication's time zone while still appending a literal Z. The static format method is also
 * usable without a JSON node.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;
import com.evtevia.kit.model.PublicationLocalization;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

public class TimeZoneAwareDateSerializer implements SCRATCHJsonSerializer<Date> {

    private static final ThreadLocal<DateFormat> threadLocalDateFormat = new ThreadLocal<DateFormat>() {
        protected java.text.DateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The zone is read once per thread, when that thread's format is created. A thread
            // that already has a format keeps the zone it read first.
            format.setTimeZone(PublicationLocalization.instance().getTimeZone());
            return format;
        }
    };

    @Override
    public void serialize(SCRATCHMutableJsonNode scratchMutableJsonNode, String key, Date date) {
        scratchMutableJsonNode.setString(key, format(date));
    }

    @Nullable
    public static String format(Date date) {
        // A null date yields null, which serialize then hands to setString.
        if (date == null) {
            return null;
        }
        return threadLocalDateFormat.get().format(date);
    }
}

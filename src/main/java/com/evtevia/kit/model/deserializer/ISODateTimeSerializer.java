/*
 * Reads and writes UTC timestamps such as "T12:00:00Z" after a yyyy-MM-dd date, using the pattern
 * yyyy-MM-dd'T'HH:mm:ss'Z'. Each thread gets its own SimpleDateFormat set to UTC, so no locking is
 * needed. A missing string, a null node or a parse failure reads as null, with parse errors
 * logged. A null node or date writes nothing.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonSerializer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class ISODateTimeSerializer implements SCRATCHJsonDeserializer<Date>, SCRATCHJsonSerializer<Date> {

    /**
     * Shared by every thread's formatter and by the Calendar in deserialize.
     */
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    /**
     * initialValue runs once per thread on its first get, giving each thread a private formatter.
     */
    private static final ThreadLocal<DateFormat> threadLocalDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // The quoted 'Z' is a literal character, not an offset field, so the UTC zone set
            // below decides the instant. Text with fractional seconds or a numeric offset such as
            // "+02:00" in place of Z fails to parse.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            formatter.setTimeZone(utcTimeZone);

            return formatter;
        }
    };

    @Nullable
    @Override
    public Date deserialize(@Nullable SCRATCHJsonNode node, String key) {
        if (node != null) {
            String res = node.getNullableString(key);
            if (res != null) {
                try {
                    Date date = threadLocalDateFormat.get().parse(res);
                    Calendar cal = Calendar.getInstance(utcTimeZone, Locale.US);
                    cal.setTime(date);
                    return cal.getTime();
                } catch (ParseException e) {
                    // Only ParseException is caught here, and it is logged under this tag before
                    // falling through to null.
                    SCRATCHLogger.e("ISODateTimeDateSerializer", e.getMessage());

                }
            }
        }

        return null;
    }

    @Override
    public void serialize(@Nullable SCRATCHMutableJsonNode scratchMutableJsonNode, String key, Date date) {
        if (scratchMutableJsonNode != null && date != null) {
            scratchMutableJsonNode.setString(key, threadLocalDateFormat.get().format(date));
        }
    }
}

/*
 * Parses a timestamp string as UTC, then copies its UTC field readings into a calendar in the
 * publication's time zone. The wall-clock reading is kept while the instant moves by the zone
 * offset. A parse failure is logged and returns null.
 */
package com.evtevia.kit.model.deserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;
import com.evtevia.kit.model.PublicationLocalization;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * TimeZoneAwareDateDeserializer
 *
 * Parses a date given in UTC (a missing trailing 'Z' is added) and keeps its
 * field values in the publication's time zone.
 */
public class TimeZoneAwareDateDeserializer implements SCRATCHJsonDeserializer<Date> {

    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    /**
     * SimpleDateFormat keeps mutable state while parsing, so each thread lazily gets its own
     * instance set to UTC.
     */
    private static final ThreadLocal<DateFormat> threadLocalDateFormat = new ThreadLocal<DateFormat>() {
        protected java.text.DateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(utcTimeZone);
            return format;
        }
    };

    @Override
    public Date deserialize(SCRATCHJsonNode node, String key) {
        if (node != null) {
            String dateString = node.getNullableString(key);
            if (dateString != null) {
                try {
                    // Any 'Z' anywhere in the string skips the append. The pattern needs the
                    // literal Z at the end, so a value ending in seconds gets one added.
                    if (!dateString.contains("Z")) {
                        dateString = dateString + "Z";
                    }
                    Date tempNow = threadLocalDateFormat.get().parse(dateString);

                    // The UTC calendar reads the parsed instant back as UTC field values, which
                    // are the values that get carried over.
                    Calendar now = Calendar.getInstance(utcTimeZone, Locale.US);
                    now.setTime(tempNow);

                    // Example: 10:00 parsed as UTC, in a zone at UTC-5, becomes 10:00 local, which
                    // is 15:00 UTC.
                    Calendar now2 = Calendar.getInstance(PublicationLocalization.instance().getTimeZone());
                    now2.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    // DAY_OF_YEAR is set last of the date fields, so Calendar resolves month and
                    // day of month from it.
                    now2.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
                    now2.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
                    now2.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
                    now2.set(Calendar.SECOND, now.get(Calendar.SECOND));
                    now2.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));

                    return now2.getTime();

                } catch (ParseException e) {
                    // Only ParseException is caught; after logging, control falls through to the
                    // null return.
                    SCRATCHLogger.e("TimeZoneAwareDateDeserializer", e.getMessage());
                }

            }
        }
        return null;
    }
}

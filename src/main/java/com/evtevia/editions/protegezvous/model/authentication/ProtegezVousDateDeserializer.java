/*
 * Reads a year-month-day text value under a given key of a JSON node and turns it into a Date. It
 * returns null when the value is null or cannot be parsed.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProtegezVousDateDeserializer implements SCRATCHJsonDeserializer<Date> {
    private static final String TAG = ProtegezVousDateDeserializer.class.getName();
    /**
     * One formatter serves all calls. SimpleDateFormat is not thread-safe, so parse runs inside a
     * synchronized block on it.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public Date deserialize(SCRATCHJsonNode jsonNode, String key) {
        String dateString = jsonNode.getNullableString(key);
        if (dateString == null) {
            return null;
        } else {
            try {
                synchronized (simpleDateFormat) {
                    return simpleDateFormat.parse(dateString);
                }
            } catch (ParseException e) {
                // Logs without the offending text and returns null, so a caller cannot tell a
                // malformed date from a missing one.
                SCRATCHLogger.e(TAG, "Unable to parse PV date");
                return null;
            }
        }
    }
}

/*
 * Replaces every literal occurrence of each map key in the prototype with its value's text, null
 * becoming "null".
 */
package com.evsanor.pressreader.android.utils.misc;

import java.util.Map;

public final class StringFormatter {
    public static String format(String prototype, Map<String, ?> values) {
        String res = prototype;
        for (String key : values.keySet()) {
            res = res.replace(key, String.valueOf(values.get(key)));
        }

        return res;
    }
}

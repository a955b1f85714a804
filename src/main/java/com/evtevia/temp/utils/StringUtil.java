package com.evtevia.temp.utils;

import java.util.regex.Pattern;

public final class StringUtil {
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private StringUtil() {
    }

    /**
     * The text without its HTML tags, so "<b>Le</b> Devoir" gives "Le Devoir". Null stays null.
     */
    public static String stripTags(String html) {
        if (html == null) {
            return null;
        }
        return TAG.matcher(html).replaceAll("");
    }
}

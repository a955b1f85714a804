package com.dralanor.scratch.core;

import java.util.Iterator;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-safe string helpers.
 */
public final class SCRATCHStringUtils {

    private SCRATCHStringUtils() {
    }

    /**
     * Joins the string values of the items with the separator; null items give "null", a null
     * collection gives "".
     */
    @Nonnull
    public static String join(@Nullable Iterable<?> items, @Nullable String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext() && separator != null) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence value) {
        return !isNullOrEmpty(value);
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(@Nullable CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(@Nullable CharSequence value) {
        return !isBlank(value);
    }

    @Nonnull
    public static String defaultString(@Nullable String value) {
        return defaultString(value, "");
    }

    /**
     * The value, or defaultValue when the value is null.
     */
    public static String defaultString(@Nullable String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Upper-cases the first character and leaves the rest as it is.
     */
    @Nullable
    public static String capitalize(@Nullable String value) {
        if (isNullOrEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }
}

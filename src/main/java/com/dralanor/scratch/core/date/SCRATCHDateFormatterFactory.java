package com.dralanor.scratch.core.date;

import java.util.Locale;

import javax.annotation.Nonnull;

public interface SCRATCHDateFormatterFactory {

    /**
     * A formatter for a {@link java.text.SimpleDateFormat} pattern, in the default time zone.
     */
    @Nonnull
    SCRATCHDateFormatter createDateFormatter(String pattern, Locale locale);
}

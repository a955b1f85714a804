package com.dralanor.scratch.core.date;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface SCRATCHDateFormatter {

    @Nonnull
    String format(Date date);

    /**
     * The date the text holds, or null when it does not match the pattern.
     */
    @Nullable
    Date parse(String text);
}

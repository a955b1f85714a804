/*
 * Supplies the current time as a Date, behind an interface so implementations can differ.
 */
package com.dralanor.scratch.core.date;

import java.util.Date;

import javax.annotation.Nonnull;

public interface SCRATCHDateProvider {

    @Nonnull
    Date now();
}

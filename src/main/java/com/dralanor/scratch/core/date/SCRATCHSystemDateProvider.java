/*
 * Reads the device clock, creating a new Date on every call so one caller changing its Date does
 * not affect another's.
 */
package com.dralanor.scratch.core.date;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * The device clock.
 */
public class SCRATCHSystemDateProvider implements SCRATCHDateProvider {

    @Nonnull
    @Override
    public Date now() {
        return new Date();
    }
}

/*
 * Serializable contract for a schedule entry: a date string and a list of representation strings.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

public abstract class KITCinemaSchedule implements Serializable {
    public abstract String date();

    public abstract List<String> representations();
}

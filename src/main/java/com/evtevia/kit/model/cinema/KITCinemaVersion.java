/*
 * Serializable contract for a film version: its schedule entries and an int versionId.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

public abstract class KITCinemaVersion implements Serializable {
    public abstract List<KITCinemaSchedule> schedule();

    public abstract int versionId();
}

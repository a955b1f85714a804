/*
 * Serializable contract for a cinema movie: an int id and its versions.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

public abstract class KITCinemaMovie implements Serializable {
    public abstract int id();

    public abstract List<KITCinemaVersion> versions();
}

package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the movie list and the cinema list.
 */
public abstract class KITCinemaInfo implements Serializable {
    public abstract List<KITMovie> movies();

    public abstract List<KITCinema> cinemas();
}

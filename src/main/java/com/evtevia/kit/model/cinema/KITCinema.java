/*
 * Serializable abstract cinema with an id, contact fields and a movie list, plus one derived
 * address string.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

public abstract class KITCinema implements Serializable {
    public abstract int id();

    public abstract String name();

    public abstract String website();

    public abstract String city();

    public abstract String address();

    public abstract List<KITCinemaMovie> movies();

    public String getCompleteAddress() {
        // Null parts print as "null"; for example, "1 Rue A" and "Lyon" give "1 Rue A,\nLyon".
        return address() + ",\n" + city();
    }
}

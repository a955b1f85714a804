/*
 * Declares one cast or crew entry as a role with a list of names.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public abstract class KITMovieCastOrCrew implements Serializable {

    public abstract String role();

    public abstract List<String> names();
}

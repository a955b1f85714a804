/*
 * Read-only abstract view of one movie version: an id, short name, subtitle and language text,
 * plus original, 3D and IMAX flags.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;

public abstract class KITMovieVersion implements Serializable {

    public abstract int id();

    public abstract String shortVersionName();

    public abstract boolean original();

    public abstract String subtitle();

    public abstract String lang();

    public abstract boolean threeD();

    public abstract boolean imax();

}

/*
 * Read-only view of a point given by latitude and longitude doubles.
 */
package com.evtevia.kit.model;

public abstract class KITLocationCoordinate
{
    public abstract double latitude();

    public abstract double longitude();
}

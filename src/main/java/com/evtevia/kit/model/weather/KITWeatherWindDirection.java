package com.evtevia.kit.model.weather;

/**
 * The eight compass directions a wind blows from, each covering 45 degrees centred on its
 * bearing, with the code shown after the wind speed. An unknown bearing gives an empty code.
 */
public enum KITWeatherWindDirection {
    NORTH("N"),
    NORTH_EAST("NE"),
    EAST("E"),
    SOUTH_EAST("SE"),
    SOUTH("S"),
    SOUTH_WEST("SO"),
    WEST("O"),
    NORTH_WEST("NO"),
    UNKNOWN("");

    public final String directionCode;

    KITWeatherWindDirection(String directionCode) {
        this.directionCode = directionCode;
    }

    /**
     * Maps a bearing in degrees (any integer; 0 and 360 are north) to its direction, e.g. 22 gives
     * NORTH, 23 gives NORTH_EAST and 350 gives NORTH. Null gives UNKNOWN.
     */
    public static KITWeatherWindDirection fromDegree(Integer degree) {
        if (degree == null) {
            return UNKNOWN;
        }
        int normalized = ((degree % 360) + 360) % 360;
        int sector = (int) Math.floor((normalized + 22.5) / 45.0) % 8;
        return values()[sector];
    }
}

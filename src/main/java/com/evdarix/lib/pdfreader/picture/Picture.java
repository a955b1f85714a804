/*
 * Holds a picture's URL and caption from a property map, using empty strings when their keys are
 * absent.
 */
package com.evdarix.lib.pdfreader.picture;

import java.util.Map;

public final class Picture
{
    // Url de la picture
    private final String  url;
    // Legende de la picture
    private final String  caption;

    public Picture( Map<String, Object> properties )
    {
        // Only the key's presence is checked, so a key mapped to null still yields null, and a
        // value that is not a String throws ClassCastException.
        this.url = properties.containsKey( "MLPictureURL" ) ? (String) properties.get( "MLPictureURL" ) : "";
        this.caption = properties.containsKey( "MLPictureCaption" ) ? (String) properties.get( "MLPictureCaption" ) : "";

        // recuperation de la taille de la picture
        Integer width = (Integer) properties.get( "MLPictureWidth" );
        Integer height = (Integer) properties.get( "MLPictureHeight" );
    }

    public String getCaption()
    {
        return this.caption;
    }

    public String getUrl()
    {
        return this.url;
    }
}

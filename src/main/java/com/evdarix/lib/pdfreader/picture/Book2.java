/*
 * Builds a photo gallery from the properties map of its plist. A missing MLBookTitle gives an
 * empty title. Each MLBookPictures entry, which must be a map, becomes a Picture in order, and the
 * result is exposed as a list that cannot be modified.
 */
package com.evdarix.lib.pdfreader.picture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A photo gallery read from its plist: a title and the list of its pictures, in order.
 */
public final class Book2
{
    private final String        title;
    private final List<Picture> pictures;

    public Book2( Map<String, Object> properties )
    {
        this.title = properties.containsKey( "MLBookTitle" ) ? (String) properties.get( "MLBookTitle" ) : "";
        List<Picture> list = new ArrayList<Picture>();
        Object items = properties.get( "MLBookPictures" );
        // A missing MLBookPictures value, or one that is not a list, gives a gallery with no
        // pictures.
        if( items instanceof List ) {
            for( Object item : (List<Object>) items ) {
                list.add( new Picture( (Map<String, Object>) item ) );
            }
        }
        this.pictures = Collections.unmodifiableList( list );
    }

    public String getTitle()
    {
        return this.title;
    }

    public List<Picture> getPictures()
    {
        return this.pictures;
    }
}

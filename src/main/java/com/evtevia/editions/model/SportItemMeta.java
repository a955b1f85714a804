/*
 * Lists SportItemImpl's four string properties for SCRATCHBaseModelMeta, each pairing a property
 * name with its setter name and String type.
 */
package com.evtevia.editions.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class SportItemMeta extends SCRATCHBaseModelMeta<SportItemImpl> {
    public static final SCRATCHModelProperty<String> header = new SCRATCHModelProperty<>("header", "header", "setHeader", String.class);
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>("name", "name", "setName", String.class);
    public static final SCRATCHModelProperty<String> url = new SCRATCHModelProperty<>("url", "url", "setUrl", String.class);
    public static final SCRATCHModelProperty<String> imageUrl = new SCRATCHModelProperty<>("imageUrl", "imageUrl", "setImageUrl", String.class);

    /**
     * Order matches the fields, the accessors and the JSON mapping; a new property must be added
     * both as a constant and to this list, because only this list is passed to the base
     * constructor.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(header, name, url, imageUrl));

    public SportItemMeta(SportItemImpl instance, boolean inBuilder, boolean disableRequiredCheck) {
        super(instance, inBuilder, disableRequiredCheck, propertyFields);
    }
}

/*
 * Lists the three properties of ContentLocaleDataImpl as descriptors and passes them to the base
 * meta, together with the source instance and its onlyPopulated and deep flags.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContentLocaleDataMeta extends SCRATCHBaseModelMeta<ContentLocaleDataImpl> {

    /**
     * The names match the url() getter and the setUrl setter in ContentLocaleDataImpl, so renaming
     * either needs the same change here.
     */
    public static final SCRATCHModelProperty<String> url = new SCRATCHModelProperty<>("url", "url", "setUrl", String.class);
    public static final SCRATCHModelProperty<Double> latitude = new SCRATCHModelProperty<>("latitude", "latitude", "setLatitude", Double.class);
    public static final SCRATCHModelProperty<Double> longitude = new SCRATCHModelProperty<>("longitude", "longitude", "setLongitude", Double.class);

    /**
     * Unmodifiable, and in the same order as the Impl's fields.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{
            url,
            latitude,
            longitude
    }));

    public ContentLocaleDataMeta(ContentLocaleDataImpl source, boolean onlyPopulated, boolean deep) {
        super(source, onlyPopulated, deep, propertyFields);
    }
}

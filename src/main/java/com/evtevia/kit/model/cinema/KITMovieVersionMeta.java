/*
 * Describes the seven properties of a movie version as static descriptors, each pairing two
 * property-name strings and a setter name with the value type. The constructor passes the full
 * list to the base meta class together with the value and its root and valid flags.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITMovieVersionMeta extends SCRATCHBaseModelMeta<KITMovieVersionImpl> {
    public KITMovieVersionMeta(KITMovieVersionImpl value, boolean isRoot, boolean isValid) {
        super(value, isRoot, isValid, propertyFields);
    }

    public static final SCRATCHModelProperty<Integer> id = new SCRATCHModelProperty<>("id", "id", "setId", Integer.class);
    public static final SCRATCHModelProperty<Boolean> threeD = new SCRATCHModelProperty<>("threeD", "threeD", "setThreeD", Boolean.class);
    public static final SCRATCHModelProperty<Boolean> imax = new SCRATCHModelProperty<>("imax", "imax", "setImax", Boolean.class);
    public static final SCRATCHModelProperty<Boolean> original = new SCRATCHModelProperty<>("original", "original", "setOriginal", Boolean.class);
    public static final SCRATCHModelProperty<String> lang = new SCRATCHModelProperty<>("lang", "lang", "setLang", String.class);
    public static final SCRATCHModelProperty<String> subtitle = new SCRATCHModelProperty<>("subtitle", "subtitle", "setSubtitle", String.class);
    public static final SCRATCHModelProperty<String> shortVersionName = new SCRATCHModelProperty<>("shortVersionName", "shortVersionName", "setShortVersionName", String.class);

    /**
     * Must stay below the seven descriptors, because static fields initialize in text order and
     * moving this line up would fill the list with nulls. The list's order matches the model's
     * field order.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(id, threeD, imax, original, lang, subtitle, shortVersionName));
}

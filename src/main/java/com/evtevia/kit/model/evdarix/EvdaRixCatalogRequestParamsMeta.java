/*
 * Describes each field of EvdaRixCatalogRequestParamsImpl as a SCRATCHModelProperty holding the
 * property name, getter name, setter name and value type, and hands the full list to
 * SCRATCHBaseModelMeta along with the strictNonnulls and withDefaults flags.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EvdaRixCatalogRequestParamsMeta extends SCRATCHBaseModelMeta<EvdaRixCatalogRequestParamsImpl> {
    public static final SCRATCHModelProperty<List<String>> acceptFormats = new SCRATCHModelProperty<List<String>>("acceptFormats", "acceptFormats", "setAcceptFormats", List.class);
    /**
     * Typed as Integer, the boxed form of the int getter and setter.
     */
    public static final SCRATCHModelProperty<Integer> issuesByVersion = new SCRATCHModelProperty<Integer>("issuesByVersion", "issuesByVersion", "setIssuesByVersion", Integer.class);
    public static final SCRATCHModelProperty<Boolean> withAddIns = new SCRATCHModelProperty<Boolean>("withAddIns", "withAddIns", "setWithAddIns", Boolean.class);
    public static final SCRATCHModelProperty<EvdaRixRequestAuthParam> auth = new SCRATCHModelProperty<EvdaRixRequestAuthParam>("auth", "auth", "setAuth", EvdaRixRequestAuthParam.class);
    public static final SCRATCHModelProperty<String> pointOfSale = new SCRATCHModelProperty<String>("pointOfSale", "pointOfSale", "setPointOfSale", String.class);
    /**
     * Unmodifiable and in the same order as the model's fields; a property left out of this list
     * is not passed to the base class.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(acceptFormats, issuesByVersion, withAddIns, auth, pointOfSale));

    public EvdaRixCatalogRequestParamsMeta(EvdaRixCatalogRequestParamsImpl object, boolean strictNonnulls, boolean withDefaults) {
        super(object, strictNonnulls, withDefaults, propertyFields);
    }
}

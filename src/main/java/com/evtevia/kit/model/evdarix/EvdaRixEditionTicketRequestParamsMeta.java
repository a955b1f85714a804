/*
 * Property descriptors for the five fields of EvdaRixEditionTicketRequestParamsImpl, kept as
 * static constants with one unmodifiable list in the order format, issue, lifetime, auth,
 * pointOfSale. Each meta instance passes its model, its readOnly and frozen flags and that shared
 * list to SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Property metadata for EvdaRixEditionTicketRequestParamsImpl. The names match its getters and
 * setters, e.g. "setPointOfSale".
 */
public class EvdaRixEditionTicketRequestParamsMeta extends SCRATCHBaseModelMeta<EvdaRixEditionTicketRequestParamsImpl> {
    public static final SCRATCHModelProperty<String> format = new SCRATCHModelProperty<>("format", "format", "setFormat", String.class);
    public static final SCRATCHModelProperty<String> issue = new SCRATCHModelProperty<>("issue", "issue", "setIssue", String.class);
    /**
     * Integer.class because a generic type argument can't be the primitive int, although the
     * lifetime getter and setter use int.
     */
    public static final SCRATCHModelProperty<Integer> lifetime = new SCRATCHModelProperty<>("lifetime", "lifetime", "setLifetime", Integer.class);
    public static final SCRATCHModelProperty<EvdaRixRequestAuthParam> auth = new SCRATCHModelProperty<>("auth", "auth", "setAuth", EvdaRixRequestAuthParam.class);
    public static final SCRATCHModelProperty<String> pointOfSale = new SCRATCHModelProperty<>("pointOfSale", "pointOfSale", "setPointOfSale", String.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(format, issue, lifetime, auth, pointOfSale)
    );

    public EvdaRixEditionTicketRequestParamsMeta(EvdaRixEditionTicketRequestParamsImpl model, boolean readOnly, boolean frozen)
    {
        super(model, readOnly, frozen, propertyFields);
    }
}

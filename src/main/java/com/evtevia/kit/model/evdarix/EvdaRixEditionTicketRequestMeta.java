/*
 * Describes the four properties of EvdaRixEditionTicketRequestImpl (params, jsonrpc, id and
 * method) as static SCRATCHModelProperty descriptors that every meta instance shares. The
 * constructor hands the model, its readOnly and frozen flags and this fixed property list to
 * SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Property metadata for EvdaRixEditionTicketRequestImpl. Each entry pairs a property name with
 * its accessor and setter names, so renaming a method means updating the strings here.
 */
public class EvdaRixEditionTicketRequestMeta extends SCRATCHBaseModelMeta<EvdaRixEditionTicketRequestImpl>
{
    public static final SCRATCHModelProperty<EvdaRixEditionTicketRequestParams> params = new SCRATCHModelProperty<>("params", "params", "setParams", EvdaRixEditionTicketRequestParams.class);
    public static final SCRATCHModelProperty<String> jsonrpc = new SCRATCHModelProperty<>("jsonrpc", "jsonrpc", "setJsonrpc", String.class);
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public static final SCRATCHModelProperty<String> method = new SCRATCHModelProperty<>("method", "method", "setMethod", String.class);

    /**
     * Static and unmodifiable, so no instance can change the list; the order here, with params
     * first, is the order the base class receives.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(params, jsonrpc, id, method)
    );

    public EvdaRixEditionTicketRequestMeta(EvdaRixEditionTicketRequestImpl model, boolean readOnly, boolean frozen)
    {
        super(model, readOnly, frozen, propertyFields);
    }
}

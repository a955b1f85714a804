/*
 * Describes the two properties of LeDevoirAuthenticationInfoImpl for the SCRATCH model base class,
 * each with its property name, getter, setter and type, and passes that fixed list to the base
 * meta with the caller's validation and collection flags.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LeDevoirAuthenticationInfoMeta extends SCRATCHBaseModelMeta<LeDevoirAuthenticationInfoImpl> {

    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<String>("email", "email", "setEmail", String.class);
    /**
     * Named token here, while the mapper reads and writes it under the JSON key api_token.
     */
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<String> token = new SCRATCHModelProperty<String>("token", "token", "setToken", String.class);

    /**
     * Ordered email then token; one read-only list shared by every meta instance.
     */
    @SuppressWarnings("unchecked")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        email,
        token
    ));

    public LeDevoirAuthenticationInfoMeta(LeDevoirAuthenticationInfoImpl instance, boolean skipNonNullValidation, boolean initializeCollections) {
        super(instance, skipNonNullValidation, initializeCollections, propertyFields);
    }
}

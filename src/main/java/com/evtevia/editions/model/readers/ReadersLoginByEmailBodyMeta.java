/*
 * Declares the three email-login properties for the SCRATCH model base class and ties them to one
 * Impl instance. Each static property names a key, the matching accessor and setter of
 * ReadersLoginByEmailBodyImpl, and the String type. propertyFields lists them in a fixed order and
 * is handed to the base constructor.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Meta class for supporting SCRATCH model use
 */
public class ReadersLoginByEmailBodyMeta extends SCRATCHBaseModelMeta<ReadersLoginByEmailBodyImpl> {
    /**
     * The accessor and setter names are plain strings, so they must be edited by hand when the
     * Impl's methods are renamed.
     */
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public static final SCRATCHModelProperty<String> password = new SCRATCHModelProperty<>("password", "password", "setPassword", String.class);
    public static final SCRATCHModelProperty<String> clientKey = new SCRATCHModelProperty<>("clientKey", "clientKey", "setClientKey", String.class);

    /**
     * Unmodifiable, in the order email, password, clientKey.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            email,
            password,
            clientKey
    ));

    /**
     * strict and handleEventSources are forwarded unchanged to the base class with propertyFields.
     */
    public ReadersLoginByEmailBodyMeta(ReadersLoginByEmailBodyImpl instance, boolean strict, boolean handleEventSources) {
        super(instance, strict, handleEventSources, propertyFields);
    }
}

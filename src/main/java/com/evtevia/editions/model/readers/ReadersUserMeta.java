/*
 * Describes the ReadersUserImpl model to the base meta class. Each property is declared with its
 * name, getter name, setter name and value type, and all of them are gathered into one ordered
 * list. The constructor hands that list to the base class together with the object's new and
 * modified flags.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReadersUserMeta extends SCRATCHBaseModelMeta<ReadersUserImpl> {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Constants

    public static final SCRATCHModelProperty<String> authenticationToken = new SCRATCHModelProperty<>("authenticationToken", "authenticationToken", "setAuthenticationToken", String.class);
    /**
     * Each property is built from its name, getter name, setter name and value type, in that
     * order.
     */
    public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public static final SCRATCHModelProperty<String> firstName = new SCRATCHModelProperty<>("firstName", "firstName", "setFirstName", String.class);
    public static final SCRATCHModelProperty<String> lastName = new SCRATCHModelProperty<>("lastName", "lastName", "setLastName", String.class);
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public static final SCRATCHModelProperty<String> picture = new SCRATCHModelProperty<>("picture", "picture", "setPicture", String.class);
    public static final SCRATCHModelProperty<String> subscriptionStatus = new SCRATCHModelProperty<>("subscriptionStatus", "subscriptionStatus", "setSubscriptionStatus", String.class);
    /**
     * The type is given as raw List.class because generic type arguments are not available at
     * runtime.
     */
    public static final SCRATCHModelProperty<List<String>> subscriptionFeatures = new SCRATCHModelProperty<>("subscriptionFeatures", "subscriptionFeatures", "setSubscriptionFeatures", List.class);
    /**
     * Has no setter name, so this property can only be read. ReadersUserMapper neither reads nor
     * writes it.
     */
    public static final SCRATCHModelProperty<Boolean> isSubscribed = new SCRATCHModelProperty<>("isSubscribed", "isSubscribed", null, Boolean.class);

    /**
     * All instances share this one read-only list, and its order follows the order in which the
     * constants are declared.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        authenticationToken,
        id,
        firstName,
        lastName,
        email,
        picture,
        subscriptionStatus,
        subscriptionFeatures,
        isSubscribed
    ));


    public ReadersUserMeta(ReadersUserImpl object, boolean wasNew, boolean isModified) {
        // Every meta instance gets the same shared property list. Only the wrapped object and its
        // two flags differ from one instance to the next.
        super(object, wasNew, isModified, propertyFields);
    }
}

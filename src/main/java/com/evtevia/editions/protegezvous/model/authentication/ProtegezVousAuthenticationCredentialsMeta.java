/*
 * Describes the two credential properties for the SCRATCH model metadata base class. Each property
 * pairs a name, the accessor and setter names declared on the Impl, and the value type; the
 * constructor passes the target object, the two operator flags and this fixed list to the base
 * class.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousAuthenticationCredentialsMeta extends SCRATCHBaseModelMeta<ProtegezVousAuthenticationCredentialsImpl> {
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public static final SCRATCHModelProperty<String> password = new SCRATCHModelProperty<>("password", "password", "setPassword", String.class);
    /**
     * Lists email before password, the order the interface declares them; the list is unmodifiable
     * and shared by every instance.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(email, password));

    public ProtegezVousAuthenticationCredentialsMeta(ProtegezVousAuthenticationCredentialsImpl obj,
                                                     boolean nullOperatorEnabled,
                                                     boolean nonnullOperatorEnabled) {
        super(obj, nullOperatorEnabled, nonnullOperatorEnabled, propertyFields);
    }
}

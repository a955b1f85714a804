/*
 * Describes the nine properties of ProtegezVousAuthenticationInfoSummaryImpl as
 * SCRATCHModelProperty constants, one per field with its accessor name, setter name and value
 * type. Their list goes to SCRATCHBaseModelMeta, which is built around one instance together with
 * read-only and stub flags.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtegezVousAuthenticationInfoSummaryMeta extends SCRATCHBaseModelMeta<ProtegezVousAuthenticationInfoSummaryImpl> {

    /**
     * The second and third strings match the method names on the Impl, so renaming email() or
     * setEmail there means updating them here.
     */
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public static final SCRATCHModelProperty<String> imageUrl = new SCRATCHModelProperty<>("imageUrl", "imageUrl", "setImageUrl", String.class);
    public static final SCRATCHModelProperty<String> fullName = new SCRATCHModelProperty<>("fullName", "fullName", "setFullName", String.class);
    public static final SCRATCHModelProperty<String> firstName = new SCRATCHModelProperty<>("firstName", "firstName", "setFirstName", String.class);
    public static final SCRATCHModelProperty<String> lastName = new SCRATCHModelProperty<>("lastName", "lastName", "setLastName", String.class);
    public static final SCRATCHModelProperty<String> zipCode = new SCRATCHModelProperty<>("zipCode", "zipCode", "setZipCode", String.class);
    public static final SCRATCHModelProperty<String> phone = new SCRATCHModelProperty<>("phone", "phone", "setPhone", String.class);
    /**
     * Uses the raw List.class because a class literal cannot carry the element type.
     */
    public static final SCRATCHModelProperty<List<ProtegezVousWebPurchase>> purchases = new SCRATCHModelProperty<>("purchases", "purchases", "setPurchases", List.class);
    /**
     * Declared with the Boolean wrapper even though the Impl stores a primitive boolean.
     */
    public static final SCRATCHModelProperty<Boolean> autoRenewal = new SCRATCHModelProperty<>("autoRenewal", "autoRenewal", "setAutoRenewal", Boolean.class);
    
    /**
     * Lists the constants in field declaration order, in a list that cannot be changed, and gives
     * every meta instance that same list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            email,
            imageUrl,
            fullName,
            firstName,
            lastName,
            zipCode,
            phone,
            purchases,
            autoRenewal
    ));

    public ProtegezVousAuthenticationInfoSummaryMeta(ProtegezVousAuthenticationInfoSummaryImpl instance, boolean readOnly, boolean asStubs) {
        super(instance, readOnly, asStubs, propertyFields);
    }
}

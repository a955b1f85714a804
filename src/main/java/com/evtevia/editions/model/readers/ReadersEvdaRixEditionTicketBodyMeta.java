/*
 * Each static property pairs a property name with its accessor name, setter name and value type.
 * The constructor adds the instance and its weak-reference and tracking flags.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Property table for ReadersEvdaRixEditionTicketBodyImpl, passed to the base meta through
 * propertyFields.
 */
public class ReadersEvdaRixEditionTicketBodyMeta extends SCRATCHBaseModelMeta<ReadersEvdaRixEditionTicketBodyImpl> {
    /**
     * Setter and accessor are named by plain strings, so renaming either on the Impl is not caught
     * by the compiler and these strings must change with it.
     */
    public final static SCRATCHModelProperty<String> organizationKey = new SCRATCHModelProperty<>("organizationKey", "organizationKey", "setOrganizationKey", String.class);
    public final static SCRATCHModelProperty<String> evdarixRequestBody = new SCRATCHModelProperty<>("evdarixRequestBody", "evdarixRequestBody", "setEvdarixRequestBody", String.class);
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        organizationKey,
        evdarixRequestBody
    ));


    public ReadersEvdaRixEditionTicketBodyMeta(ReadersEvdaRixEditionTicketBodyImpl instance, boolean useWeakRef, boolean trackingEnabled) {
        super(instance, useWeakRef, trackingEnabled, propertyFields);
    }
}

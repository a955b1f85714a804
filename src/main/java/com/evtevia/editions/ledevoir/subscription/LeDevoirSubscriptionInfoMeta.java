/*
 * Describes the subscription info model's properties to the base model meta, which also receives
 * the target and the flags for recording changes and notifying listeners.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LeDevoirSubscriptionInfoMeta extends SCRATCHBaseModelMeta<LeDevoirSubscriptionInfoImpl> {

    /**
     * Gives the property name, its getter and setter names, and its type. The getter and setter
     * strings match subscriptionType and setSubscriptionType in LeDevoirSubscriptionInfoImpl, so
     * renaming those methods means updating this line.
     */
    public final static SCRATCHModelProperty<LeDevoirSubscriptionType> subscriptionType = new SCRATCHModelProperty<LeDevoirSubscriptionType>("subscriptionType", "subscriptionType", "setSubscriptionType", LeDevoirSubscriptionType.class);

    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(LeDevoirSubscriptionInfoMeta.subscriptionType));

    public LeDevoirSubscriptionInfoMeta(LeDevoirSubscriptionInfoImpl target, boolean recordChanges, boolean notifyListeners) {
        super(target, recordChanges, notifyListeners, LeDevoirSubscriptionInfoMeta.propertyFields);
    }

}

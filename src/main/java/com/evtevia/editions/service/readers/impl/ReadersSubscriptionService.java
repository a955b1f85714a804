/*
 * Derives a subscription type from the users published by ReadersUserService. After start(), each
 * change in whether the user is subscribed is saved and followed by updateIsSubscribed.
 * getSubscriptionType reads the saved name back from the "subscriptionType" key.
 * validateSubscription refreshes the user once, and feature checks read directly from the current
 * user.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.service.readers.ReadersSubscriptionType;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.kit.subscription.BaseSubscriptionService;
import com.evtevia.kit.subscription.SubscriptionType;

/**
 * Implements common subscription feature for Readers.
 */
@FieldsAndParametersAreNonnullByDefault
public class ReadersSubscriptionService extends BaseSubscriptionService {

    private final ReadersUserService readersUserService;

    public ReadersSubscriptionService(ReadersUserService readersUserService, SCRATCHKeyValueStorage keyValueStorage) {
        super(keyValueStorage);
        this.readersUserService = readersUserService;
    }

    @Override
    public void start() {
        super.start();
        // distinctUntilChanged skips users whose mapped type equals the previous one, so changes
        // to other user fields do not re-save the type.
        readersUserService.user().map(new ReadersUserSubscriptionTypeMapper())
                .distinctUntilChanged()
                .subscribe(subscriptionManager, this, (value, service) -> service.updateSubscription(value));
    }

    private void updateSubscription(SCRATCHOptional<SubscriptionType> subscriptionType) {
        // An empty optional saves null, meaning no subscription. The type is saved before
        // updateIsSubscribed runs.
        saveSubscriptionType(subscriptionType.orElse(null));
        updateIsSubscribed();
    }

    @Override
    protected SubscriptionType getSubscriptionType() {
        String subscriptionTypeRawString = keyValueStorage.getString("subscriptionType", null);

        if (subscriptionTypeRawString != null) {
            // valueOf throws IllegalArgumentException for any saved string other than SUBSCRIBED,
            // the enum's only constant.
            return ReadersSubscriptionType.valueOf(subscriptionTypeRawString);
        }

        return null;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateSubscription() {
        // Each mapped value becomes a success state, so a non-subscribed user gives success with
        // null data. first() limits the result to one emission.
        return readersUserService.refresh()
                .map(new ReadersUserSubscriptionTypeMapper())
                .map(optionalSubscriptionType -> SCRATCHStateData.createSuccess(optionalSubscriptionType.orElse(null)))
                .first();
    }

    @Override
    public void clearSubscription() {
        // Clearing uses the same save-then-update path, with an empty type.
        updateSubscription(SCRATCHOptional.empty());
    }

    @Override
    public SCRATCHObservable<Boolean> hasSubscriptionFeature(String feature) {
        // Starts with false when subscribed to, then follows the current user's answer for the
        // feature.
        return readersUserService.user().map(user -> user.hasSubscriptionFeature(feature)).defaultValueOnSubscription(false);
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class ReadersUserSubscriptionTypeMapper implements SCRATCHFunction<ReadersUser, SCRATCHOptional<SubscriptionType>> {
        @Override
        public SCRATCHOptional<SubscriptionType> apply(ReadersUser user) {
            if (user.isSubscribed()) {
                return SCRATCHOptional.ofNullable(ReadersSubscriptionType.SUBSCRIBED);
            }

            return SCRATCHOptional.empty();
        }
    }
}

/*
 * Declares the two property descriptors of the subscription actions view model, retry button and
 * logout action. It passes them as one list to SCRATCHBaseModelMeta for each
 * OnBoardingSubscriptionActionsViewModelImpl it wraps. The Impl's getters, setters and builders
 * key their field access on these constants.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingSubscriptionActionsViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingSubscriptionActionsViewModelImpl> {
    public static final PropertyField<ButtonComponent> retryButton = new PropertyField<>("retryButton", "retryButton", "setRetryButton", ButtonComponent.class);
    public static final PropertyField<Action> logoutAction = new PropertyField<>("logoutAction", "logoutAction", "setLogoutAction", Action.class);

    /**
     * Unmodifiable and fixed in size; a new descriptor must also be listed here to reach the base
     * meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                retryButton
                , logoutAction
            )
    );

    public OnBoardingSubscriptionActionsViewModelMeta(OnBoardingSubscriptionActionsViewModelImpl obj, boolean transactional, boolean mutableModel) {
        super(obj, transactional, mutableModel, propertyFields);
    }
}

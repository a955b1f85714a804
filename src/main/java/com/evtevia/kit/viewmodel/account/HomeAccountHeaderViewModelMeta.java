/*
 * Metadata for HomeAccountHeaderViewModelBase: one PropertyField key per field, each pairing the
 * field name with its getter name, setter name and value type, plus an unmodifiable list of the
 * three keys that is handed to the base meta class.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeAccountHeaderViewModelMeta extends SCRATCHBaseModelMeta<HomeAccountHeaderViewModelBase> {

    /**
     * The getter and setter names are plain strings, so renaming a method in
     * HomeAccountHeaderViewModelBase means changing the matching string here.
     */
    public static final PropertyField<LinearComponent> content =
            new PropertyField<>(
                    "content",
                    "getContent",
                    "setContent",
                    LinearComponent.class
            );

    public static final PropertyField<Action> subscriptionButtonOnTap =
            new PropertyField<>(
                    "subscriptionButtonOnTap",
                    "getSubscriptionButtonOnTap",
                    "setSubscriptionButtonOnTap",
                    Action.class
            );

    public static final PropertyField<Action> loginButtonOnTap =
            new PropertyField<>(
                    "loginButtonOnTap",
                    "getLoginButtonOnTap",
                    "setLoginButtonOnTap",
                    Action.class
            );

    /**
     * Order is content, subscription tap, login tap; the list cannot be modified after creation.
     */
    public static final List<? extends PropertyField> propertyFields =
            Collections.unmodifiableList(Arrays.asList(new PropertyField[]{
                    content,
                    subscriptionButtonOnTap,
                    loginButtonOnTap
            }));

    public HomeAccountHeaderViewModelMeta(HomeAccountHeaderViewModelBase model, boolean firstFlag, boolean secondFlag) {
        super(model, firstFlag, secondFlag, propertyFields);
    }
}

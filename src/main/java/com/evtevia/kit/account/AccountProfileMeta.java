/*
 * Declares property descriptors for the four AccountProfileImpl fields, pairing each property name
 * with its getter and setter names and its value type. Every instance hands the shared
 * propertyFields list, in declaration order, to SCRATCHBaseModelMeta together with the model and
 * its frozen and debug flags.
 */
package com.evtevia.kit.account;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountProfileMeta extends SCRATCHBaseModelMeta<AccountProfileImpl> {

    public static final SCRATCHModelProperty<String> userId = new SCRATCHModelProperty<String>("userId", "userId", "setUserId", String.class);
    public static final SCRATCHModelProperty<String> fullName = new SCRATCHModelProperty<String>("fullName", "fullName", "setFullName", String.class);
    public static final SCRATCHModelProperty<String> profilePictureUrl = new SCRATCHModelProperty<String>("profilePictureUrl", "profilePictureUrl", "setProfilePictureUrl", String.class);
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<String>("email", "email", "setEmail", String.class);

    /**
     * The getter and setter names are given as strings, so renaming a method in AccountProfileImpl
     * is not caught by the compiler.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(userId, fullName, profilePictureUrl, email));

    public AccountProfileMeta(AccountProfileImpl model, boolean isFrozen, boolean isDebug) {
        super(model, isFrozen, isDebug, propertyFields);
    }

}

/*
 * Describes the four string properties of KITUserImpl to the SCRATCH model metadata base class,
 * each giving its property name, accessor name, setter name and value type. The constructor passes
 * a model instance, the readOnly and validate flags, and the shared propertyFields list to the
 * base class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITUserMeta extends SCRATCHBaseModelMeta<KITUserImpl> {

    public static final SCRATCHModelProperty<String> identifier = new SCRATCHModelProperty<>("identifier", "identifier", "setIdentifier", String.class);
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>("name", "name", "setName", String.class);
    public static final SCRATCHModelProperty<String> email = new SCRATCHModelProperty<>("email", "email", "setEmail", String.class);
    public static final SCRATCHModelProperty<String> avatarURL = new SCRATCHModelProperty<>("avatarURL", "avatarURL", "setAvatarURL", String.class);

    /**
     * This is the order the base class receives, so a new property needs both a constant and an
     * entry here.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(identifier, name, email, avatarURL));

    public KITUserMeta(KITUserImpl modelImpl, boolean readOnly, boolean validate) {
        super(modelImpl, readOnly, validate, propertyFields);
    }
}

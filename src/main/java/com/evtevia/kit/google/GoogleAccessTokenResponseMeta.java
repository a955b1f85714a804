/*
 * Describes the model's single property, accessToken, to the base meta class by giving its name,
 * getter, setter and String type. The constructor forwards one GoogleAccessTokenResponseImpl
 * instance together with the nullSafe and readOnly flags and this fixed property list.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleAccessTokenResponseMeta extends SCRATCHBaseModelMeta<GoogleAccessTokenResponseImpl> {

    public final static SCRATCHModelProperty<String> accessToken = new SCRATCHModelProperty<String>("accessToken", "accessToken", "setAccessToken", String.class);

    /**
     * Every instance shares this read-only list. A new property needs its own descriptor added
     * here.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(accessToken));

    public GoogleAccessTokenResponseMeta(GoogleAccessTokenResponseImpl instance, boolean nullSafe, boolean readOnly) {
        super(instance, nullSafe, readOnly, propertyFields);
    }
}

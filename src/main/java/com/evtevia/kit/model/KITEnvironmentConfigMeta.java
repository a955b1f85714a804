/*
 * Describes the eleven properties of KITEnvironmentConfigImpl as static SCRATCHModelProperty
 * constants. Each constant holds the property name twice, the name of the matching setter, and the
 * type String. The propertyFields list gathers them in the same order in which the Impl declares,
 * compares and copies its fields. The constructor passes that fixed list to SCRATCHBaseModelMeta
 * together with a model instance and the frozen and checkNonnull flags, unchanged.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITEnvironmentConfigMeta extends SCRATCHBaseModelMeta<KITEnvironmentConfigImpl> {
    /**
     * The compiler does not check these strings. Renaming a setter on KITEnvironmentConfigImpl
     * therefore needs the matching string here changed by hand.
     */
    public final static SCRATCHModelProperty<String> authenticationBaseUrl = new SCRATCHModelProperty<String>("authenticationBaseUrl", "authenticationBaseUrl", "setAuthenticationBaseUrl", String.class);
    public final static SCRATCHModelProperty<String> authenticationPassword = new SCRATCHModelProperty<String>("authenticationPassword", "authenticationPassword", "setAuthenticationPassword", String.class);
    public final static SCRATCHModelProperty<String> authenticationUsername = new SCRATCHModelProperty<String>("authenticationUsername", "authenticationUsername", "setAuthenticationUsername", String.class);
    public final static SCRATCHModelProperty<String> evteviaAnalyticsApiKey = new SCRATCHModelProperty<String>("evteviaAnalyticsApiKey", "evteviaAnalyticsApiKey", "setEvteviaAnalyticsApiKey", String.class);
    public final static SCRATCHModelProperty<String> evteviaAnalyticsClientKey = new SCRATCHModelProperty<String>("evteviaAnalyticsClientKey", "evteviaAnalyticsClientKey", "setEvteviaAnalyticsClientKey", String.class);
    public final static SCRATCHModelProperty<String> evteviaAnalyticsOrigin = new SCRATCHModelProperty<String>("evteviaAnalyticsOrigin", "evteviaAnalyticsOrigin", "setEvteviaAnalyticsOrigin", String.class);
    public final static SCRATCHModelProperty<String> evteviaBaseUrl = new SCRATCHModelProperty<String>("evteviaBaseUrl", "evteviaBaseUrl", "setEvteviaBaseUrl", String.class);
    public final static SCRATCHModelProperty<String> documentsBaseUrl = new SCRATCHModelProperty<String>("documentsBaseUrl", "documentsBaseUrl", "setDocumentsBaseUrl", String.class);
    public final static SCRATCHModelProperty<String> readersBaseUrl = new SCRATCHModelProperty<String>("readersBaseUrl", "readersBaseUrl", "setReadersBaseUrl", String.class);
    public final static SCRATCHModelProperty<String> readersUserPoolId = new SCRATCHModelProperty<String>("readersUserPoolId", "readersUserPoolId", "setReadersUserPoolId", String.class);
    public final static SCRATCHModelProperty<String> sharingBaseUrl = new SCRATCHModelProperty<String>("sharingBaseUrl", "sharingBaseUrl", "setSharingBaseUrl", String.class);

    /**
     * Static and unmodifiable, so every meta instance shares the same list. A field added to the
     * model needs its own constant added here and in this list.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(authenticationBaseUrl, authenticationPassword, authenticationUsername, evteviaAnalyticsApiKey, evteviaAnalyticsClientKey, evteviaAnalyticsOrigin, evteviaBaseUrl, documentsBaseUrl, readersBaseUrl, readersUserPoolId, sharingBaseUrl));

    /**
     * Forwards the model, both flags and the fixed property list to the base class without
     * changing them.
     */
    public KITEnvironmentConfigMeta(KITEnvironmentConfigImpl model, boolean frozen, boolean checkNonnull) {
        super(model, frozen, checkNonnull, propertyFields);
    }

}

/*
 * Declares the property descriptors for the application configuration model and hands them, as one
 * fixed list, to the shared meta base class. Each static field builds a SCRATCHModelProperty from
 * four arguments: a property name, a repeat of that name, a set-prefixed name and a value class.
 * propertyFields gathers all 38 of them in declaration order. The constructor passes that same
 * list, with an instance and two flags, to the base constructor. The descriptors are static and
 * shared, so every meta object built here works from the same list.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed to KITApplicationConfigImpl, so the base class receives that implementation rather than an
 * interface. The class adds no state of its own beyond the static descriptors and leaves all
 * per-instance work to the base constructor.
 */
public class KITApplicationConfigMeta extends SCRATCHBaseModelMeta<KITApplicationConfigImpl>
{
    /**
     * Each descriptor follows one pattern: the first two strings are the same property name, the
     * third is that name with its first letter capitalised behind "set", and the last argument is
     * the value class. When adding a property, keep the strings spelled exactly this way and also
     * add the new field to propertyFields. A descriptor that is declared but not listed there is
     * not passed to the base class.
     */
    public static final SCRATCHModelProperty<String> accountActivateSubscriptionUrl = new SCRATCHModelProperty<String>("accountActivateSubscriptionUrl", "accountActivateSubscriptionUrl", "setAccountActivateSubscriptionUrl", String.class);
    public static final SCRATCHModelProperty<String> accountActivateSubscriptionSuccessUrl = new SCRATCHModelProperty<String>("accountActivateSubscriptionSuccessUrl", "accountActivateSubscriptionSuccessUrl", "setAccountActivateSubscriptionSuccessUrl", String.class);
    public static final SCRATCHModelProperty<String> appDeveloperId = new SCRATCHModelProperty<String>("appDeveloperId", "appDeveloperId", "setAppDeveloperId", String.class);
    /**
     * Because of type erasure the class argument can only be the raw List.class. The element type
     * String in the generic parameter therefore exists at compile time only and is not recorded in
     * the descriptor's class token.
     */
    public static final SCRATCHModelProperty<List<String>> availableEnvironments = new SCRATCHModelProperty<List<String>>("availableEnvironments", "availableEnvironments", "setAvailableEnvironments", List.class);
    public static final SCRATCHModelProperty<String> clientKey = new SCRATCHModelProperty<String>("clientKey", "clientKey", "setClientKey", String.class);
    public static final SCRATCHModelProperty<String> contactUsEmail = new SCRATCHModelProperty<String>("contactUsEmail", "contactUsEmail", "setContactUsEmail", String.class);
    /**
     * Flags use the boxed Boolean class rather than boolean, so the descriptor's type admits null
     * as well as true and false.
     */
    public static final SCRATCHModelProperty<Boolean> debugMode = new SCRATCHModelProperty<Boolean>("debugMode", "debugMode", "setDebugMode", Boolean.class);
    public static final SCRATCHModelProperty<String> environment = new SCRATCHModelProperty<String>("environment", "environment", "setEnvironment", String.class);
    public static final SCRATCHModelProperty<String> freeInAppProductId = new SCRATCHModelProperty<String>("freeInAppProductId", "freeInAppProductId", "setFreeInAppProductId", String.class);
    public static final SCRATCHModelProperty<Boolean> inAppEnabled = new SCRATCHModelProperty<Boolean>("inAppEnabled", "inAppEnabled", "setInAppEnabled", Boolean.class);
    /**
     * Like availableEnvironments, this is a list-valued property whose class token is the raw
     * List.class. It is the second and last list-typed descriptor in this class.
     */
    public static final SCRATCHModelProperty<List<String>> inAppProductIds = new SCRATCHModelProperty<List<String>>("inAppProductIds", "inAppProductIds", "setInAppProductIds", List.class);
    /**
     * The evdaRix descriptors from here through evdaRixStaticUrl form one contiguous run of six:
     * five strings and one Boolean. They keep the same relative order in propertyFields.
     */
    public static final SCRATCHModelProperty<String> evdaRixApiUrl = new SCRATCHModelProperty<String>("evdaRixApiUrl", "evdaRixApiUrl", "setEvdaRixApiUrl", String.class);
    public static final SCRATCHModelProperty<String> evdaRixBasicAuth = new SCRATCHModelProperty<String>("evdaRixBasicAuth", "evdaRixBasicAuth", "setEvdaRixBasicAuth", String.class);
    public static final SCRATCHModelProperty<String> evdaRixBusinessMid = new SCRATCHModelProperty<String>("evdaRixBusinessMid", "evdaRixBusinessMid", "setEvdaRixBusinessMid", String.class);
    public static final SCRATCHModelProperty<String> evdaRixContentUrl = new SCRATCHModelProperty<String>("evdaRixContentUrl", "evdaRixContentUrl", "setEvdaRixContentUrl", String.class);
    public static final SCRATCHModelProperty<Boolean> evdaRixEnabled = new SCRATCHModelProperty<Boolean>("evdaRixEnabled", "evdaRixEnabled", "setEvdaRixEnabled", Boolean.class);
    public static final SCRATCHModelProperty<String> evdaRixStaticUrl = new SCRATCHModelProperty<String>("evdaRixStaticUrl", "evdaRixStaticUrl", "setEvdaRixStaticUrl", String.class);
    public static final SCRATCHModelProperty<String> evteviaAnalyticsBaseUrl = new SCRATCHModelProperty<String>("evteviaAnalyticsBaseUrl", "evteviaAnalyticsBaseUrl", "setEvteviaAnalyticsBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> evteviaWeatherBaseUrl = new SCRATCHModelProperty<String>("evteviaWeatherBaseUrl", "evteviaWeatherBaseUrl", "setEvteviaWeatherBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> privacyPolicyUrl = new SCRATCHModelProperty<String>("privacyPolicyUrl", "privacyPolicyUrl", "setPrivacyPolicyUrl", String.class);
    public static final SCRATCHModelProperty<String> organizationId = new SCRATCHModelProperty<String>("organizationId", "organizationId", "setOrganizationId", String.class);
    public static final SCRATCHModelProperty<String> editionsDistributionId = new SCRATCHModelProperty<String>("editionsDistributionId", "editionsDistributionId", "setEditionsDistributionId", String.class);
    public static final SCRATCHModelProperty<String> specialEditionsDistributionId = new SCRATCHModelProperty<String>("specialEditionsDistributionId", "specialEditionsDistributionId", "setSpecialEditionsDistributionId", String.class);
    public static final SCRATCHModelProperty<String> termsAndConditionsUrl = new SCRATCHModelProperty<String>("termsAndConditionsUrl", "termsAndConditionsUrl", "setTermsAndConditionsUrl", String.class);
    /**
     * Three Boolean flags in a row, which brings the Boolean descriptors to six in total.
     */
    public static final SCRATCHModelProperty<Boolean> readerModeEnabled = new SCRATCHModelProperty<Boolean>("readerModeEnabled", "readerModeEnabled", "setReaderModeEnabled", Boolean.class);
    public static final SCRATCHModelProperty<Boolean> hideInlineAdWhenContentTooSmall = new SCRATCHModelProperty<Boolean>("hideInlineAdWhenContentTooSmall", "hideInlineAdWhenContentTooSmall", "setHideInlineAdWhenContentTooSmall", Boolean.class);
    public static final SCRATCHModelProperty<Boolean> insertInlineAdAfterSecondParagraph = new SCRATCHModelProperty<Boolean>("insertInlineAdAfterSecondParagraph", "insertInlineAdAfterSecondParagraph", "setInsertInlineAdAfterSecondParagraph", Boolean.class);
    /**
     * From here to the end, all eleven remaining descriptors are String-typed and follow the same
     * name, name, setter-name, String.class pattern.
     */
    public static final SCRATCHModelProperty<String> authenticationBaseUrl = new SCRATCHModelProperty<String>("authenticationBaseUrl", "authenticationBaseUrl", "setAuthenticationBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> authenticationPassword = new SCRATCHModelProperty<String>("authenticationPassword", "authenticationPassword", "setAuthenticationPassword", String.class);
    public static final SCRATCHModelProperty<String> authenticationUsername = new SCRATCHModelProperty<String>("authenticationUsername", "authenticationUsername", "setAuthenticationUsername", String.class);
    public static final SCRATCHModelProperty<String> evteviaAnalyticsApiKey = new SCRATCHModelProperty<String>("evteviaAnalyticsApiKey", "evteviaAnalyticsApiKey", "setEvteviaAnalyticsApiKey", String.class);
    public static final SCRATCHModelProperty<String> evteviaAnalyticsClientKey = new SCRATCHModelProperty<String>("evteviaAnalyticsClientKey", "evteviaAnalyticsClientKey", "setEvteviaAnalyticsClientKey", String.class);
    public static final SCRATCHModelProperty<String> evteviaAnalyticsOrigin = new SCRATCHModelProperty<String>("evteviaAnalyticsOrigin", "evteviaAnalyticsOrigin", "setEvteviaAnalyticsOrigin", String.class);
    public static final SCRATCHModelProperty<String> evteviaBaseUrl = new SCRATCHModelProperty<String>("evteviaBaseUrl", "evteviaBaseUrl", "setEvteviaBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> documentsBaseUrl = new SCRATCHModelProperty<String>("documentsBaseUrl", "documentsBaseUrl", "setDocumentsBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> readersBaseUrl = new SCRATCHModelProperty<String>("readersBaseUrl", "readersBaseUrl", "setReadersBaseUrl", String.class);
    public static final SCRATCHModelProperty<String> readersUserPoolId = new SCRATCHModelProperty<String>("readersUserPoolId", "readersUserPoolId", "setReadersUserPoolId", String.class);
    public static final SCRATCHModelProperty<String> sharingBaseUrl = new SCRATCHModelProperty<String>("sharingBaseUrl", "sharingBaseUrl", "setSharingBaseUrl", String.class);

    /**
     * Static fields are initialised in textual order, so this list must stay below every
     * descriptor it names; moved above them, it would capture null entries. Arrays.asList fixes
     * the size at 38, and the unmodifiable wrapper makes add, remove and set throw
     * UnsupportedOperationException. The order here mirrors the declarations from
     * accountActivateSubscriptionUrl to sharingBaseUrl and is fixed for the life of the class. The
     * wildcard over the raw SCRATCHModelProperty type lets String, Boolean and List descriptors
     * share one list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(KITApplicationConfigMeta.accountActivateSubscriptionUrl, KITApplicationConfigMeta.accountActivateSubscriptionSuccessUrl, KITApplicationConfigMeta.appDeveloperId, KITApplicationConfigMeta.availableEnvironments, KITApplicationConfigMeta.clientKey, KITApplicationConfigMeta.contactUsEmail, KITApplicationConfigMeta.debugMode, KITApplicationConfigMeta.environment, KITApplicationConfigMeta.freeInAppProductId, KITApplicationConfigMeta.inAppEnabled, KITApplicationConfigMeta.inAppProductIds, KITApplicationConfigMeta.evdaRixApiUrl, KITApplicationConfigMeta.evdaRixBasicAuth, KITApplicationConfigMeta.evdaRixBusinessMid, KITApplicationConfigMeta.evdaRixContentUrl, KITApplicationConfigMeta.evdaRixEnabled, KITApplicationConfigMeta.evdaRixStaticUrl, KITApplicationConfigMeta.evteviaAnalyticsBaseUrl, KITApplicationConfigMeta.evteviaWeatherBaseUrl, KITApplicationConfigMeta.privacyPolicyUrl, KITApplicationConfigMeta.organizationId, KITApplicationConfigMeta.editionsDistributionId, KITApplicationConfigMeta.specialEditionsDistributionId, KITApplicationConfigMeta.termsAndConditionsUrl, KITApplicationConfigMeta.readerModeEnabled, KITApplicationConfigMeta.hideInlineAdWhenContentTooSmall, KITApplicationConfigMeta.insertInlineAdAfterSecondParagraph, KITApplicationConfigMeta.authenticationBaseUrl, KITApplicationConfigMeta.authenticationPassword, KITApplicationConfigMeta.authenticationUsername, KITApplicationConfigMeta.evteviaAnalyticsApiKey, KITApplicationConfigMeta.evteviaAnalyticsClientKey, KITApplicationConfigMeta.evteviaAnalyticsOrigin, KITApplicationConfigMeta.evteviaBaseUrl, KITApplicationConfigMeta.documentsBaseUrl, KITApplicationConfigMeta.readersBaseUrl, KITApplicationConfigMeta.readersUserPoolId, KITApplicationConfigMeta.sharingBaseUrl));

    // Constructor
    public KITApplicationConfigMeta(KITApplicationConfigImpl instance, boolean assertInvariant, boolean useDefault)
    {
        // Passes the shared static propertyFields rather than a copy, so every instance's base
        // class sees the same unmodifiable list. This constructor does nothing with instance,
        // assertInvariant or useDefault besides forwarding them unchanged.
        super(instance, assertInvariant, useDefault, propertyFields);
    }
}

/*
 * Converts KITApplicationConfig values to and from SCRATCH JSON nodes, singly or in lists, and
 * ListMapper and the outer class connect the static methods to the HTTP mapper base class. Reading
 * fills a new KITApplicationConfigImpl field by field through nullable getters, then runs
 * applyDefaults and validateNonnull in that order and returns what validateNonnull gives back.
 * Writing copies every accessor under the same key names, including the accessors inherited
 * through KITEnvironmentConfig. A key renamed on one side must therefore be renamed on the other,
 * or a round trip loses that value.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITApplicationConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITApplicationConfig> {
    @Override
    public KITApplicationConfig mapObject(final SCRATCHJsonRootNode value) {
        return toObject(value.getObject());
    }

    @Override
    public String objectToString(final KITApplicationConfig object) {
        // The object must be non-null, because fromObject returns null for null and toString is
        // then called on that result.
        return fromObject(object).toString();
    }

    /**
     * Values reach the setters through nullable getters, so a field may start as null before
     * applyDefaults runs.
     */
    public static com.evtevia.kit.model.KITApplicationConfig toObject(final SCRATCHJsonNode jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        final KITApplicationConfigImpl object = new KITApplicationConfigImpl();

        object.setAccountActivateSubscriptionUrl(jsonObject.getNullableString("accountActivateSubscriptionUrl"));
        object.setAccountActivateSubscriptionSuccessUrl(jsonObject.getNullableString("accountActivateSubscriptionSuccessUrl"));

        object.setAppDeveloperId(jsonObject.getNullableString("appDeveloperId"));
        // The environment list comes from a JSON array converted with jsonArrayToStringList, and
        // inAppProductIds below is read the same way.
        object.setAvailableEnvironments(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonObject.getJsonArray("availableEnvironments")));
        object.setClientKey(jsonObject.getNullableString("clientKey"));
        object.setContactUsEmail(jsonObject.getNullableString("contactUsEmail"));
        // Flags are read with getNullableBoolean into Boolean setters, so no false is forced here.
        // inAppEnabled, evdaRixEnabled and the reader and ad flags are @Nonnull and rely on the
        // later steps.
        object.setDebugMode(jsonObject.getNullableBoolean("debugMode"));
        object.setEnvironment(jsonObject.getNullableString("environment"));
        object.setFreeInAppProductId(jsonObject.getNullableString("freeInAppProductId"));
        object.setInAppEnabled(jsonObject.getNullableBoolean("inAppEnabled"));
        object.setInAppProductIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonObject.getJsonArray("inAppProductIds")));
        object.setEvdaRixApiUrl(jsonObject.getNullableString("evdaRixApiUrl"));
        object.setEvdaRixBasicAuth(jsonObject.getNullableString("evdaRixBasicAuth"));
        object.setEvdaRixBusinessMid(jsonObject.getNullableString("evdaRixBusinessMid"));
        object.setEvdaRixContentUrl(jsonObject.getNullableString("evdaRixContentUrl"));
        object.setEvdaRixEnabled(jsonObject.getNullableBoolean("evdaRixEnabled"));
        object.setEvdaRixStaticUrl(jsonObject.getNullableString("evdaRixStaticUrl"));
        object.setEvteviaAnalyticsBaseUrl(jsonObject.getNullableString("evteviaAnalyticsBaseUrl"));
        object.setEvteviaWeatherBaseUrl(jsonObject.getNullableString("evteviaWeatherBaseUrl"));
        object.setPrivacyPolicyUrl(jsonObject.getNullableString("privacyPolicyUrl"));
        object.setOrganizationId(jsonObject.getNullableString("organizationId"));
        object.setEditionsDistributionId(jsonObject.getNullableString("editionsDistributionId"));
        object.setSpecialEditionsDistributionId(jsonObject.getNullableString("specialEditionsDistributionId"));
        object.setTermsAndConditionsUrl(jsonObject.getNullableString("termsAndConditionsUrl"));
        object.setReaderModeEnabled(jsonObject.getNullableBoolean("readerModeEnabled"));
        object.setHideInlineAdWhenContentTooSmall(jsonObject.getNullableBoolean("hideInlineAdWhenContentTooSmall"));
        object.setInsertInlineAdAfterSecondParagraph(jsonObject.getNullableBoolean("insertInlineAdAfterSecondParagraph"));
        // The keys from here on fill fields whose accessors come through KITEnvironmentConfig
        // rather than from KITApplicationConfig itself.
        object.setAuthenticationBaseUrl(jsonObject.getNullableString("authenticationBaseUrl"));
        object.setAuthenticationPassword(jsonObject.getNullableString("authenticationPassword"));
        object.setAuthenticationUsername(jsonObject.getNullableString("authenticationUsername"));
        object.setEvteviaAnalyticsApiKey(jsonObject.getNullableString("evteviaAnalyticsApiKey"));
        object.setEvteviaAnalyticsClientKey(jsonObject.getNullableString("evteviaAnalyticsClientKey"));
        object.setEvteviaAnalyticsOrigin(jsonObject.getNullableString("evteviaAnalyticsOrigin"));
        object.setEvteviaBaseUrl(jsonObject.getNullableString("evteviaBaseUrl"));
        object.setDocumentsBaseUrl(jsonObject.getNullableString("documentsBaseUrl"));
        object.setReadersBaseUrl(jsonObject.getNullableString("readersBaseUrl"));
        object.setReadersUserPoolId(jsonObject.getNullableString("readersUserPoolId"));
        object.setSharingBaseUrl(jsonObject.getNullableString("sharingBaseUrl"));

        // applyDefaults runs only after every setter, so any value it supplies sees the fields
        // already read from JSON.
        object.applyDefaults();

        // The method returns whatever validateNonnull returns, which callers receive as a
        // KITApplicationConfig, and it need not be the object built above.
        return object.validateNonnull();
    }

    public static List<com.evtevia.kit.model.KITApplicationConfig> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        final List<com.evtevia.kit.model.KITApplicationConfig> objectList = new ArrayList<com.evtevia.kit.model.KITApplicationConfig>();

        // Elements are mapped by index, so order and length match the array, and each element goes
        // through the full toObject path, including applyDefaults and validateNonnull.
        for (int i = 0; i < jsonArray.size(); i++) {
            objectList.add(toObject(jsonArray.getNode(i)));
        }

        // This is a read-only view over the fresh local list, and attempts to modify it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(objectList);
    }

    public static SCRATCHJsonNode fromObject(final com.evtevia.kit.model.KITApplicationConfig object) {
        // Builds into a fresh node from the configured SCRATCH JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final com.evtevia.kit.model.KITApplicationConfig object, final SCRATCHMutableJsonNode mutableJsonNode) {
        // The node check comes first, so a null node fails even for a null object; with a non-null
        // node and a null object, nothing is written and null is returned.
        Validate.notNull(mutableJsonNode);

        if (object == null) {
            return null;
        }

        // Writes into the caller's node rather than a new one, and returns that same node.
        mutableJsonNode.setString("accountActivateSubscriptionUrl", object.accountActivateSubscriptionUrl());
        mutableJsonNode.setString("accountActivateSubscriptionSuccessUrl", object.accountActivateSubscriptionSuccessUrl());

        mutableJsonNode.setString("appDeveloperId", object.appDeveloperId());
        // Lists become JSON arrays through stringListToJsonArray, the reverse of
        // jsonArrayToStringList in toObject.
        mutableJsonNode.setJsonArray("availableEnvironments", SCRATCHJsonMapperImpl.stringListToJsonArray(object.availableEnvironments()));
        mutableJsonNode.setString("clientKey", object.clientKey());
        mutableJsonNode.setString("contactUsEmail", object.contactUsEmail());
        // Boolean values are passed boxed, so a null debugMode reaches setBoolean as null.
        mutableJsonNode.setBoolean("debugMode", object.debugMode());
        mutableJsonNode.setString("environment", object.environment());
        mutableJsonNode.setString("freeInAppProductId", object.freeInAppProductId());
        mutableJsonNode.setBoolean("inAppEnabled", object.inAppEnabled());
        mutableJsonNode.setJsonArray("inAppProductIds", SCRATCHJsonMapperImpl.stringListToJsonArray(object.inAppProductIds()));
        mutableJsonNode.setString("evdaRixApiUrl", object.evdaRixApiUrl());
        mutableJsonNode.setString("evdaRixBasicAuth", object.evdaRixBasicAuth());
        mutableJsonNode.setString("evdaRixBusinessMid", object.evdaRixBusinessMid());
        mutableJsonNode.setString("evdaRixContentUrl", object.evdaRixContentUrl());
        mutableJsonNode.setBoolean("evdaRixEnabled", object.evdaRixEnabled());
        mutableJsonNode.setString("evdaRixStaticUrl", object.evdaRixStaticUrl());
        mutableJsonNode.setString("evteviaAnalyticsBaseUrl", object.evteviaAnalyticsBaseUrl());
        mutableJsonNode.setString("evteviaWeatherBaseUrl", object.evteviaWeatherBaseUrl());
        mutableJsonNode.setString("privacyPolicyUrl", object.privacyPolicyUrl());
        mutableJsonNode.setString("organizationId", object.organizationId());
        mutableJsonNode.setString("editionsDistributionId", object.editionsDistributionId());
        mutableJsonNode.setString("specialEditionsDistributionId", object.specialEditionsDistributionId());
        mutableJsonNode.setString("termsAndConditionsUrl", object.termsAndConditionsUrl());
        mutableJsonNode.setBoolean("readerModeEnabled", object.readerModeEnabled());
        mutableJsonNode.setBoolean("hideInlineAdWhenContentTooSmall", object.hideInlineAdWhenContentTooSmall());
        mutableJsonNode.setBoolean("insertInlineAdAfterSecondParagraph", object.insertInlineAdAfterSecondParagraph());

        // These keys come from accessors inherited through KITEnvironmentConfig; toObject reads
        // the same keys, so both lists must change together.
        mutableJsonNode.setString("authenticationBaseUrl", object.authenticationBaseUrl());
        mutableJsonNode.setString("authenticationPassword", object.authenticationPassword());
        mutableJsonNode.setString("authenticationUsername", object.authenticationUsername());
        mutableJsonNode.setString("evteviaAnalyticsApiKey", object.evteviaAnalyticsApiKey());
        mutableJsonNode.setString("evteviaAnalyticsClientKey", object.evteviaAnalyticsClientKey());
        mutableJsonNode.setString("evteviaAnalyticsOrigin", object.evteviaAnalyticsOrigin());
        mutableJsonNode.setString("evteviaBaseUrl", object.evteviaBaseUrl());
        mutableJsonNode.setString("documentsBaseUrl", object.documentsBaseUrl());
        mutableJsonNode.setString("readersBaseUrl", object.readersBaseUrl());
        mutableJsonNode.setString("readersUserPoolId", object.readersUserPoolId());
        mutableJsonNode.setString("sharingBaseUrl", object.sharingBaseUrl());

        return mutableJsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<com.evtevia.kit.model.KITApplicationConfig> objectList) {
        if (objectList == null) {
            return null;
        }

        // Each element becomes its own node through fromObject and is added in list order.
        final SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (com.evtevia.kit.model.KITApplicationConfig object : objectList) {
            // A null element gives addNode the null that fromObject returns for it.
            mutableJsonArray.addNode(fromObject(object));
        }

        return mutableJsonArray;
    }

    /**
     * Handles JSON whose root is an array of configs, reusing toList and fromList so list and
     * single mappings stay consistent.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<com.evtevia.kit.model.KITApplicationConfig>> {
        @Override
        public List<KITApplicationConfig> mapObject(final SCRATCHJsonRootNode value) {
            // Expects the root to be a JSON array, and each element then goes through toObject.
            return toList(value.getArray());
        }

        @Override
        public String objectToString(final List<KITApplicationConfig> object) {
            // The list must be non-null, because fromList returns null for a null list and
            // toString is then called on that result.
            return fromList(object).toString();
        }
    }
}

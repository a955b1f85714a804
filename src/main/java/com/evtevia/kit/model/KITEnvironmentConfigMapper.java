/*
 * Converts KITEnvironmentConfig to and from SCRATCH JSON nodes, and ListMapper does the same for
 * JSON arrays. Reading goes from mapObject to toObject, which copies the eleven string keys into a
 * new KITEnvironmentConfigImpl, then runs applyDefaults and validateNonnull. A payload missing any
 * of the five required keys therefore fails with SCRATCHModelNullFieldException. Writing goes from
 * objectToString to fromObject, which sets the same eleven keys on a fresh mutable node that is
 * then rendered as text. The list helpers loop over these single-object methods and return null
 * for null input.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITEnvironmentConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITEnvironmentConfig> {
    @Override
    public KITEnvironmentConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITEnvironmentConfig object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null rather than an empty config. Otherwise each key is read with
     * getNullableString, so a missing optional key becomes a null field.
     */
    public static KITEnvironmentConfig toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITEnvironmentConfigImpl instance = new KITEnvironmentConfigImpl();
        instance.setAuthenticationBaseUrl(node.getNullableString("authenticationBaseUrl"));
        instance.setAuthenticationPassword(node.getNullableString("authenticationPassword"));
        instance.setAuthenticationUsername(node.getNullableString("authenticationUsername"));
        instance.setEvteviaAnalyticsApiKey(node.getNullableString("evteviaAnalyticsApiKey"));
        instance.setEvteviaAnalyticsClientKey(node.getNullableString("evteviaAnalyticsClientKey"));
        instance.setEvteviaAnalyticsOrigin(node.getNullableString("evteviaAnalyticsOrigin"));
        instance.setEvteviaBaseUrl(node.getNullableString("evteviaBaseUrl"));
        instance.setDocumentsBaseUrl(node.getNullableString("documentsBaseUrl"));
        instance.setReadersBaseUrl(node.getNullableString("readersBaseUrl"));
        instance.setReadersUserPoolId(node.getNullableString("readersUserPoolId"));
        instance.setSharingBaseUrl(node.getNullableString("sharingBaseUrl"));

        // Defaults are applied before the required-field check so that any defaulted value would
        // count toward it; applyDefaults returns the instance unchanged.
        instance.applyDefaults();
        // Throws with every missing required key named. For example, a payload holding only
        // evteviaBaseUrl and documentsBaseUrl fails, naming the three analytics keys.
        return instance.validateNonnull();
    }

    public static List<KITEnvironmentConfig> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<KITEnvironmentConfig> result = new ArrayList<KITEnvironmentConfig>();
        // Elements map one to one in index order. If getNode gives null, toObject adds a null
        // entry. A single element missing a required key aborts the whole list with the exception.
        for (int i = 0; i < node.size(); i++) {
            result.add(toObject(node.getNode(i)));
        }
        // The result is read-only; a caller that needs to change it must copy it first.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(KITEnvironmentConfig object) {
        // Each call asks the configured JSON factory for a new mutable node, so results are never
        // shared between calls.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITEnvironmentConfig object, SCRATCHMutableJsonNode node) {
        // The target node is checked before the null-object case, so a null node reaches
        // Validate.notNull even when object is null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }

        // All eleven keys are written, including null values from the optional getters. How
        // setString treats null depends on the node implementation.
        node.setString("authenticationBaseUrl", object.authenticationBaseUrl());
        node.setString("authenticationPassword", object.authenticationPassword());
        node.setString("authenticationUsername", object.authenticationUsername());
        node.setString("evteviaAnalyticsApiKey", object.evteviaAnalyticsApiKey());
        node.setString("evteviaAnalyticsClientKey", object.evteviaAnalyticsClientKey());
        node.setString("evteviaAnalyticsOrigin", object.evteviaAnalyticsOrigin());
        node.setString("evteviaBaseUrl", object.evteviaBaseUrl());
        node.setString("documentsBaseUrl", object.documentsBaseUrl());
        node.setString("readersBaseUrl", object.readersBaseUrl());
        node.setString("readersUserPoolId", object.readersUserPoolId());
        node.setString("sharingBaseUrl", object.sharingBaseUrl());

        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITEnvironmentConfig> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITEnvironmentConfig object : list) {
            result.addNode(fromObject(object));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITEnvironmentConfig>> {

        @Override
        public List<KITEnvironmentConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITEnvironmentConfig> object) {
            return fromList(object).toString();
        }
    }
}

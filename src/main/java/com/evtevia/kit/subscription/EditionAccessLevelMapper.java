/*
 * Converts EditionAccessLevel objects to and from JSON, as single objects or as lists. The static
 * toObject and fromObject do the work for each field, and the list methods and the two mapper
 * classes call them. The scope and reason enums are written by name, the product goes through
 * InAppProductMapper, and each parsed object ends with applyDefaults. Null input gives null output
 * at every level.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.purchase.InAppProductMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EditionAccessLevelMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EditionAccessLevel> {

    /**
     * Mapper for a JSON array whose elements are access levels, using toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EditionAccessLevel>> {
        @Override
        public List<EditionAccessLevel> mapObject(SCRATCHJsonRootNode jsonRoot) {
            return toList(jsonRoot.getArray());
        }

        @Override
        public String objectToString(List<EditionAccessLevel> object) {
            return fromList(object).toString();
        }
    }

    @Override
    public EditionAccessLevel mapObject(SCRATCHJsonRootNode jsonRoot) {
        return toObject(jsonRoot.getObject());
    }

    @Override
    public String objectToString(EditionAccessLevel object) {
        return fromObject(object).toString();
    }

    @Nullable
    public static EditionAccessLevel toObject(@Nullable SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        EditionAccessLevelImpl object = new EditionAccessLevelImpl();

        // When getEnum yields null here, for example because "scope" is absent, applyDefaults
        // below changes it to FULL; reason falls back to BY_DEFAULT in the same way.
        object.setScope(SCRATCHEnumUtils.getEnum(EditionAccessLevel.Scope.values(), jsonNode.getString("scope")));
        object.setReason(SCRATCHEnumUtils.getEnum(EditionAccessLevel.Reason.values(), jsonNode.getString("reason")));
        object.setInAppProduct(InAppProductMapper.toObject(jsonNode.getJsonNode("inAppProduct")));
        object.setSubscriptionAvailable(jsonNode.getBoolean("subscriptionAvailable"));
        object.setPurchaseAvailable(jsonNode.getBoolean("purchaseAvailable"));

        // Runs after all setters, so only fields still null at this point get default values.
        object.applyDefaults();

        return object;
    }

    @Nullable
    public static List<EditionAccessLevel> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<EditionAccessLevel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // A null element node maps to a null entry, so the list keeps the array's size and
            // order.
            list.add(toObject(jsonArray.getNode(i)));
        }

        // The list returned cannot be changed.
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable EditionAccessLevel object) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable EditionAccessLevel object, @Nonnull SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node must be non-null even when object is null and nothing gets written.
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }

        // Enums are written with name(), which matches what getEnum reads back; a null enum is
        // written as a null string.
        mutableJsonNode.setString("scope", object.scope() != null ? object.scope().name() : null);
        mutableJsonNode.setString("reason", object.reason() != null ? object.reason().name() : null);
        mutableJsonNode.setJsonNode("inAppProduct", InAppProductMapper.fromObject(object.inAppProduct()));
        mutableJsonNode.setBoolean("subscriptionAvailable", object.subscriptionAvailable());
        mutableJsonNode.setBoolean("purchaseAvailable", object.purchaseAvailable());

        return mutableJsonNode;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<EditionAccessLevel> list) {
        if (list == null) {
            return null;
        }

        // Each element is converted with fromObject into its own new node, in list order.
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EditionAccessLevel editionAccessLevel : list) {
            jsonArray.addNode(fromObject(editionAccessLevel));
        }

        return jsonArray;
    }

}

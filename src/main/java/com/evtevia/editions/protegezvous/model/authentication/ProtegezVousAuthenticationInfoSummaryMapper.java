/*
 * Converts between JSON nodes and ProtegezVousAuthenticationInfoSummary objects in both
 * directions. The static toObject and fromObject handle one object, and toList and fromList handle
 * arrays by calling them once per element. Purchases are passed to ProtegezVousWebPurchaseMapper
 * in both directions. The instance methods plug these statics into the HTTP mapper base class:
 * this class for an object at the JSON root, and the nested ListMapper for an array at the root.
 */
package com.evtevia.editions.protegezvous.model.authentication;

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

public class ProtegezVousAuthenticationInfoSummaryMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousAuthenticationInfoSummary> {

    @Override
    public ProtegezVousAuthenticationInfoSummary mapObject(SCRATCHJsonRootNode jsonNode) {
        // Expects the root to be a JSON object and passes it to toObject.
        return ProtegezVousAuthenticationInfoSummaryMapper.toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(ProtegezVousAuthenticationInfoSummary object) {
        return ProtegezVousAuthenticationInfoSummaryMapper.fromObject(object).toString();
    }

    /**
     * A null node gives null. Otherwise it fills a fresh Impl through its setters and finishes
     * with applyDefaults, the same step the Builder's build uses.
     */
    public static ProtegezVousAuthenticationInfoSummary toObject(SCRATCHJsonNode node) {
        if (node == null) return null;

        ProtegezVousAuthenticationInfoSummaryImpl object = new ProtegezVousAuthenticationInfoSummaryImpl();
        object.setEmail(node.getNullableString("email"));
        // The image URL is the one key in snake case while the rest are camelCase. fromObject
        // writes the same "image_url" key, so a round trip keeps the value, and renaming it means
        // changing both places.
        object.setImageUrl(node.getNullableString("image_url"));
        object.setFullName(node.getNullableString("fullName"));
        object.setFirstName(node.getNullableString("firstName"));
        object.setLastName(node.getNullableString("lastName"));
        object.setZipCode(node.getNullableString("zipCode"));
        object.setPhone(node.getNullableString("phone"));
        object.setPurchases(ProtegezVousWebPurchaseMapper.toList(node.getJsonArray("purchases")));
        object.setAutoRenewal(node.getBoolean("autoRenewal"));

        object.applyDefaults();
        return object;
    }

    public static List<ProtegezVousAuthenticationInfoSummary> toList(SCRATCHJsonArray array) {
        if (array == null) return null;

        List<ProtegezVousAuthenticationInfoSummary> list = new ArrayList<ProtegezVousAuthenticationInfoSummary>();
        for (int i = 0; i < array.size(); i++) {
            list.add(ProtegezVousAuthenticationInfoSummaryMapper.toObject(array.getNode(i)));
        }
        // Callers get an unmodifiable list, so add or remove throws UnsupportedOperationException.
        // Element order follows the array's index order.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ProtegezVousAuthenticationInfoSummary object) {
        // Starts from a new empty mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ProtegezVousAuthenticationInfoSummary object, SCRATCHMutableJsonNode node) {
        // The node is checked before the null-object test, so that check runs even when object is
        // null.
        Validate.notNull(node);
        if (object == null) return null;

        node.setString("email", object.email());
        node.setString("image_url", object.imageUrl());
        node.setString("fullName", object.fullName());
        node.setString("firstName", object.firstName());
        node.setString("lastName", object.lastName());
        node.setString("zipCode", object.zipCode());
        node.setString("phone", object.phone());
        // The purchase list goes through the purchase mapper, which also receives null when the
        // list is null.
        node.setJsonArray("purchases", ProtegezVousWebPurchaseMapper.fromList(object.purchases()));
        node.setBoolean("autoRenewal", object.autoRenewal());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<ProtegezVousAuthenticationInfoSummary> list) {
        if (list == null) return null;

        // Writes one node per list element, keeping the list's order.
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ProtegezVousAuthenticationInfoSummary object : list) {
            array.addNode(ProtegezVousAuthenticationInfoSummaryMapper.fromObject(object));
        }
        return array;
    }

    /**
     * Same mapping for a JSON array at the root. It reuses toList and fromList, so each element
     * follows the single-object rules above.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousAuthenticationInfoSummary>> {

        @Override
        public List<ProtegezVousAuthenticationInfoSummary> mapObject(SCRATCHJsonRootNode jsonNode) {
            return ProtegezVousAuthenticationInfoSummaryMapper.toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<ProtegezVousAuthenticationInfoSummary> object) {
            return ProtegezVousAuthenticationInfoSummaryMapper.fromList(object).toString();
        }
    }

}

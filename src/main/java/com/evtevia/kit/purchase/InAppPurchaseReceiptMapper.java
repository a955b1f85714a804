/*
 * Converts purchase receipts to and from JSON in the same way as the product mapper. toObject
 * fills a new InAppPurchaseReceiptImpl from four keys and calls applyDefaults, fromObject writes
 * the same keys into a mutable node, and toList and fromList apply those steps to each element.
 * ListMapper covers a JSON root that is an array. PurchaseOfflineSupportHelper uses toList and
 * fromList to keep saved receipts as one JSON array string.
 */
package com.evtevia.kit.purchase;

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

public class InAppPurchaseReceiptMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<InAppPurchaseReceipt> {
    @Override
    public InAppPurchaseReceipt mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(InAppPurchaseReceipt model) {
        return fromObject(model).toString();
    }


    public static InAppPurchaseReceipt toObject(SCRATCHJsonNode jsonNode) {
        // A null node gives a null receipt rather than an empty one.
        if (jsonNode == null) { return null; }
        InAppPurchaseReceiptImpl model = new InAppPurchaseReceiptImpl();
        model.setProductId(jsonNode.getNullableString("productId"));
        model.setReceipt(jsonNode.getNullableString("receipt"));
        // Both times are read with getLong, unlike the strings, which use getNullableString; an
        // expirationTime of -1 passes through unchanged and later makes expirationDate return
        // null.
        model.setPurchaseTime(jsonNode.getLong("purchaseTime"));
        model.setExpirationTime(jsonNode.getLong("expirationTime"));
        model.applyDefaults();
        return model;
    }

    public static List<InAppPurchaseReceipt> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) { return null; }
        List<InAppPurchaseReceipt> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // The result is read-only and keeps array order; an empty array gives an empty list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(InAppPurchaseReceipt model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(InAppPurchaseReceipt model, SCRATCHMutableJsonNode jsonMutableNode) {
        // The node is validated before the null-model return, so a null node is rejected whatever
        // the model is; the given node is filled and returned as-is.
        Validate.notNull(jsonMutableNode);
        if (model == null) { return null; }
        jsonMutableNode.setString("productId", model.productId());
        jsonMutableNode.setString("receipt", model.receipt());
        // Times are written as raw milliseconds, the same unit toObject reads back, so a save
        // followed by a reload keeps them equal.
        jsonMutableNode.setLong("purchaseTime", model.purchaseTime());
        jsonMutableNode.setLong("expirationTime", model.expirationTime());
        return jsonMutableNode;
    }

    public static SCRATCHJsonArray fromList(List<InAppPurchaseReceipt> list) {
        if (list == null) { return null; }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (InAppPurchaseReceipt e : list) {
            jsonArray.addNode(fromObject(e));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<InAppPurchaseReceipt>> {
        @Override
        public List<InAppPurchaseReceipt> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<InAppPurchaseReceipt> model) {
            return fromList(model).toString();
        }
    }
}

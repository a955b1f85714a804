/*
 * Converts LeDevoirRegisterPurchaseInfo to and from JSON. The date goes through a shared
 * ISODateSerializer under the key "date". The four strings go under "type_abonnement", "recu",
 * "courriel" and "device_id". Each JSON key is used by both toObject and fromObject, so a written
 * object reads back with the same values. mapObject and objectToString delegate to the static
 * methods. ListMapper and toList/fromList handle arrays element by element, and null inputs give
 * null.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeDevoirRegisterPurchaseInfoMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<LeDevoirRegisterPurchaseInfo> {

    /**
     * One static serializer instance is shared by every call in both directions.
     */
    private static com.evtevia.kit.model.deserializer.ISODateSerializer serializer_com_evtevia_kit_model_deserializer_ISODateSerializer = new com.evtevia.kit.model.deserializer.ISODateSerializer();
    public LeDevoirRegisterPurchaseInfoMapper() {
        super();
    }

    @Override
    public LeDevoirRegisterPurchaseInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LeDevoirRegisterPurchaseInfo object) {
        return fromObject(object).toString();
    }

    public static LeDevoirRegisterPurchaseInfo toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        LeDevoirRegisterPurchaseInfoImpl instance = new LeDevoirRegisterPurchaseInfoImpl();

        
        // The date is the one field read through the serializer rather than as a plain string, and
        // setDate stores a copy of the Date it receives.
        instance.setDate(serializer_com_evtevia_kit_model_deserializer_ISODateSerializer.deserialize(jsonNode, "date"));
        
        // The JSON key is "type_abonnement", not the property name productId.
        instance.setProductId(jsonNode.getNullableString("type_abonnement"));
        
        // receipt is read from the key "recu".
        instance.setReceipt(jsonNode.getNullableString("recu"));
        
        // email is read from the key "courriel".
        instance.setEmail(jsonNode.getNullableString("courriel"));
        
        instance.setDeviceId(jsonNode.getNullableString("device_id"));
        // Returns the instance unchanged, as the Impl's applyDefaults does nothing.
        return instance.applyDefaults();
    }

    public static List<LeDevoirRegisterPurchaseInfo> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<LeDevoirRegisterPurchaseInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            // Keeps array order, and each element is mapped by toObject.
            list.add(toObject(jsonArray.getNode(i)));
        }

        // The returned list is read-only.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(LeDevoirRegisterPurchaseInfo instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(LeDevoirRegisterPurchaseInfo instance, SCRATCHMutableJsonNode mutableJsonNode) {
        // The node is checked before the null check on instance.
        Validate.notNull(mutableJsonNode);

        if (instance == null) {
            return null;
        }
        // Writes the date through the same serializer and key that toObject reads, so dates
        // round-trip.
        serializer_com_evtevia_kit_model_deserializer_ISODateSerializer.serialize(mutableJsonNode, "date", instance.date());
        // The string keys match the ones toObject reads.
        mutableJsonNode.setString("type_abonnement", instance.productId());
        mutableJsonNode.setString("recu", instance.receipt());
        mutableJsonNode.setString("courriel", instance.email());
        mutableJsonNode.setString("device_id", instance.deviceId());

        return mutableJsonNode;
    }

    public static SCRATCHJsonArray fromList(List<LeDevoirRegisterPurchaseInfo> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (LeDevoirRegisterPurchaseInfo object : list) {
            // Each element is serialized into its own new node, in list order.
            jsonArray.addNode(fromObject(object));
        }

        return jsonArray;
    }

    /**
     * Handles a top-level JSON array of purchase records through toList and fromList.
     */
    public static class ListMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<List<LeDevoirRegisterPurchaseInfo>> {

        public ListMapper() {
            super();
        }

        @Override
        public List<com.evtevia.editions.ledevoir.LeDevoirRegisterPurchaseInfo> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return LeDevoirRegisterPurchaseInfoMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<com.evtevia.editions.ledevoir.LeDevoirRegisterPurchaseInfo> object) {
            return LeDevoirRegisterPurchaseInfoMapper.fromList(object).toString();
        }
    }
}

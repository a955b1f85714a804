/*
 * Converts subscription info to and from JSON, where the type is stored under the key
 * "membership". toObject and toList read nodes through a shared deserializer, while fromObject and
 * fromList write the type's name. ListMapper applies the same conversions to whole arrays. Null
 * input yields null at each level rather than an empty object or list.
 */
package com.evtevia.editions.ledevoir.subscription;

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

/**
 * Mapper for objects of type LeDevoirSubscriptionInfo.
 */
public class LeDevoirSubscriptionInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LeDevoirSubscriptionInfo> {

    /**
     * One deserializer instance is shared by every call to toObject.
     */
    private static LeDevoirSubscriptionTypeDeserializer subscriptionTypeDeserializer = new LeDevoirSubscriptionTypeDeserializer();

    @Override
    public LeDevoirSubscriptionInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return LeDevoirSubscriptionInfoMapper.toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LeDevoirSubscriptionInfo object) {
        return LeDevoirSubscriptionInfoMapper.fromObject(object).toString();
    }

    public static LeDevoirSubscriptionInfo toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        LeDevoirSubscriptionInfoImpl obj = new LeDevoirSubscriptionInfoImpl();
        // Reads the "membership" field of this node; fromObject writes the same key, so renaming
        // one requires renaming the other.
        obj.setSubscriptionType(subscriptionTypeDeserializer.deserialize(jsonNode, "membership"));
        return obj.applyDefaults();
    }

    public static List<LeDevoirSubscriptionInfo> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<LeDevoirSubscriptionInfo> objects = new ArrayList<LeDevoirSubscriptionInfo>();
        int jsonArraySize = jsonArray.size();
        for (int i = 0; i < jsonArraySize; i++) {
            // Entries are converted one by one in array order; if getNode returns null, toObject
            // returns null and that element is null.
            objects.add(toObject(jsonArray.getNode(i)));
        }
        // Callers get a read-only list, so adding or removing elements throws
        // UnsupportedOperationException.
        return Collections.<LeDevoirSubscriptionInfo>unmodifiableList(objects);
    }

    /**
     * Returns a mutable json node of the object.
     */
    public static SCRATCHJsonNode fromObject(LeDevoirSubscriptionInfo object) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(LeDevoirSubscriptionInfo object, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }
        // Stores the text of the type's name(), or a null string when no type is set.
        jsonNode.setString("membership", object.subscriptionType() != null ? object.subscriptionType().name() : null);
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<LeDevoirSubscriptionInfo> objects) {
        if (objects == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (LeDevoirSubscriptionInfo couponType : objects) {
            // Each element gets its own new node through the one-argument fromObject.
            jsonArray.addNode(LeDevoirSubscriptionInfoMapper.fromObject(couponType));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<LeDevoirSubscriptionInfo>> {

        @Override
        public List<LeDevoirSubscriptionInfo> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return LeDevoirSubscriptionInfoMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<LeDevoirSubscriptionInfo> object) {
            return LeDevoirSubscriptionInfoMapper.fromList(object).toString();
        }

    }
}

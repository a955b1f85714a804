/*
 * Converts between JSON nodes and GooglePurchasedSubscription models in both directions, for
 * single objects and for lists. ListMapper plugs the list helpers into the HTTP mapper base class.
 * Reading passes the "expiryTimeMillis" node through the shared TimeMillisDateDeserializer into
 * expirationDate. Writing puts the date back under that same node name with setDate. A null node,
 * null input or null list maps to null.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.TimeMillisDateDeserializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePurchasedSubscriptionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<GooglePurchasedSubscription>
{
    /**
     * One static instance of the date deserializer is shared by every conversion this mapper
     * performs.
     */
    private static TimeMillisDateDeserializer timeMillisDateDeserializer = new TimeMillisDateDeserializer();

    @Override
    public GooglePurchasedSubscription mapObject(SCRATCHJsonRootNode rootNode)
    {
        // rootNode.getObject means the response root is read as a JSON object.
        return GooglePurchasedSubscriptionMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(GooglePurchasedSubscription input)
    {
        return fromObject(input).toString();
    }

    public static GooglePurchasedSubscription toObject(SCRATCHJsonNode node)
    {
        if (node == null) return null;

        GooglePurchasedSubscriptionImpl model = new GooglePurchasedSubscriptionImpl();
        // The JSON node name differs from the model property: "expiryTimeMillis" in the response
        // feeds expirationDate in the model.
        model.setExpirationDate(timeMillisDateDeserializer.deserialize(node, "expiryTimeMillis"));
        return model.applyDefaults();
    }

    public static List<GooglePurchasedSubscription> toList(SCRATCHJsonArray arrayNode)
    {
        if (arrayNode == null) return null;

        List<GooglePurchasedSubscription> result = new ArrayList<>();

        for (int index = 0; index < arrayNode.size(); index++)
        {
            // Elements are converted in array order, so list index matches array index.
            result.add(GooglePurchasedSubscriptionMapper.toObject(arrayNode.getNode(index)));
        }

        // Callers get a read-only list; adding to or removing from it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(GooglePurchasedSubscription input)
    {
        // Each call writes into a new mutable node from the configured JSON factory.
        return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(GooglePurchasedSubscription input, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the input, so a null node fails even when the input is null.
        Validate.notNull(node);
        if (input == null) return null;
        // The getter returns a copy, and a null date is passed through to setDate unchanged.
        node.setDate("expiryTimeMillis", input.expirationDate());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<GooglePurchasedSubscription> input)
    {
        if (input == null) return null;

        // The output array keeps the order of the input list.
        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (GooglePurchasedSubscription model : input)
        {
            arrayNode.addNode(GooglePurchasedSubscriptionMapper.fromObject(model));
        }

        return arrayNode;

    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<GooglePurchasedSubscription>>
    {
        @Override
        public List<GooglePurchasedSubscription> mapObject(SCRATCHJsonRootNode rootNode)
        {
            // rootNode.getArray means this mapper expects the response root to be a JSON array.
            return GooglePurchasedSubscriptionMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<GooglePurchasedSubscription> input)
        {
            return GooglePurchasedSubscriptionMapper.fromList(input).toString();
        }
    }

}

/*
 * Converts between JSON nodes and GooglePurchasedProduct models in both directions, for single
 * objects and for lists. ListMapper plugs the list helpers into the HTTP mapper base class.
 * Reading sends the "purchaseState" node through the shared purchase state deserializer. Writing
 * stores the enum constant's name under that same node name. A null node, null input or null list
 * maps to null rather than to an empty value.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePurchasedProductMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<GooglePurchasedProduct>
{
    /**
     * The deserializer keeps no state, so one static instance serves all calls.
     */
    private static GooglePurchaseStateDeserializer purchaseStateDeserializer = new GooglePurchaseStateDeserializer();

    @Override
    public GooglePurchasedProduct mapObject(SCRATCHJsonRootNode rootNode)
    {
        // rootNode.getObject means the response root is read as a JSON object, not an array.
        return GooglePurchasedProductMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(GooglePurchasedProduct input)
    {
        return fromObject(input).toString();
    }

    public static GooglePurchasedProduct toObject(SCRATCHJsonNode node)
    {
        // A missing node gives a null model, not an empty one.
        if (node == null) return null;

        GooglePurchasedProductImpl model = new GooglePurchasedProductImpl();
        // A state other than 0 or 1 arrives here as null, so the model is still built, just with
        // no state.
        model.setPurchaseState(purchaseStateDeserializer.deserialize(node, "purchaseState"));
        return model.applyDefaults();
    }

    public static List<GooglePurchasedProduct> toList(SCRATCHJsonArray arrayNode)
    {
        if (arrayNode == null) return null;

        List<GooglePurchasedProduct> result = new ArrayList<>();

        for (int index = 0; index < arrayNode.size(); index++)
        {
            // Elements are converted one by one in array order, so list index matches array index.
            result.add(GooglePurchasedProductMapper.toObject(arrayNode.getNode(index)));
        }

        // Callers get a read-only list; adding to or removing from it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(GooglePurchasedProduct input)
    {
        // Each call writes into a new mutable node taken from the configured JSON factory.
        return fromObject(input, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(GooglePurchasedProduct input, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the input, so a null node fails even when the input is null.
        Validate.notNull(node);
        if (input == null) return null;
        // Writes the constant's name, for example "CANCELED", or a null string when the state is
        // unset.
        node.setString("purchaseState", input.purchaseState() != null ? input.purchaseState().name() : null);
        return node;
    }

    public static SCRATCHJsonArray fromList(List<GooglePurchasedProduct> input)
    {
        if (input == null) return null;

        // The output array keeps the order of the input list.
        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (GooglePurchasedProduct model : input)
        {
            arrayNode.addNode(GooglePurchasedProductMapper.fromObject(model));
        }

        return arrayNode;

    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<GooglePurchasedProduct>>
    {
        @Override
        public List<GooglePurchasedProduct> mapObject(SCRATCHJsonRootNode rootNode)
        {
            // rootNode.getArray means this mapper expects the response root to be a JSON array.
            return GooglePurchasedProductMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<GooglePurchasedProduct> input)
        {
            return GooglePurchasedProductMapper.fromList(input).toString();
        }
    }

}

package com.evtevia.kit.google;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonDeserializer;

/**
 * Maps the integer purchase state read from a JSON node to the PurchaseState enum, where 0 becomes
 * PURCHASED and 1 becomes CANCELED.
 */
public class GooglePurchaseStateDeserializer implements SCRATCHJsonDeserializer<GooglePurchasedProduct.PurchaseState>
{
    @Override
    public GooglePurchasedProduct.PurchaseState deserialize(SCRATCHJsonNode parentNode, String nodeName)
    {
        if (parentNode != null)
        {
            int purchaseStateValue = parentNode.getInt(nodeName);
            if (purchaseStateValue == 0)
            {
                return GooglePurchasedProduct.PurchaseState.PURCHASED;
            }
            else if (purchaseStateValue == 1)
            {
                return GooglePurchasedProduct.PurchaseState.CANCELED;
            }
        }

        // A null parent node gives null. So does any integer other than 0 or 1: for example, 2
        // yields null rather than an exception.
        return null;
    }
}

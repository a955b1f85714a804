/*
 * Converts purchases between JSON nodes and model objects, one at a time or as arrays through the
 * nested ListMapper. The JSON keys are "ProductCode", "StartDate" and "EndDate". Dates are read
 * with ProtegezVousDateDeserializer and written with ISODateSerializer, so reading and writing go
 * through different date handlers. A null node, list or model maps to null instead of throwing.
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
import com.evtevia.kit.model.deserializer.ISODateSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProtegezVousWebPurchaseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousWebPurchase> {

    /**
     * Static and shared by every call and every instance of the mapper.
     */
    private static ProtegezVousDateDeserializer protegezVousDateDeserializer = new ProtegezVousDateDeserializer();
    private static ISODateSerializer isoDateSerializer = new ISODateSerializer();

    @Override
    public ProtegezVousWebPurchase mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ProtegezVousWebPurchase model) {
        return fromObject(model).toString();
    }

    static public ProtegezVousWebPurchase toObject(SCRATCHJsonNode in) {
        if (in == null) {
            return null;
        }

        // Starts from an empty instance and fills each field through its setter, so the parsed
        // dates are copied on storage.
        ProtegezVousWebPurchaseImpl out = new ProtegezVousWebPurchaseImpl();

        out.setProductCode(in.getNullableString("ProductCode"));
        out.setStartDate(protegezVousDateDeserializer.deserialize(in, "StartDate"));
        out.setEndDate(protegezVousDateDeserializer.deserialize(in, "EndDate"));

        out.applyDefaults();
        return out;
    }

    static public List<ProtegezVousWebPurchase> toList(SCRATCHJsonArray in) {
        if (in == null) {
            return null;
        }

        // Each array entry goes through toObject, so an entry that reaches it as null becomes a
        // null element in the result.
        List<ProtegezVousWebPurchase> out = new ArrayList<>();
        for (int i = 0; i < in.size(); i++) {
            out.add(toObject(in.getNode(i)));
        }
        // The caller gets a read-only list, so adding to or removing from the parsed result
        // throws.
        return Collections.unmodifiableList(out);
    }

    static public SCRATCHJsonNode fromObject(ProtegezVousWebPurchase in) {
        return fromObject(in, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    static public SCRATCHJsonNode fromObject(ProtegezVousWebPurchase in, SCRATCHMutableJsonNode out) {
        // The target node is checked before the model, so a null target fails even when the model
        // itself is null.
        Validate.notNull(out);

        if (in == null) {
            return null;
        }

        out.setString("ProductCode", in.productCode());
        isoDateSerializer.serialize(out, "StartDate", in.startDate());
        isoDateSerializer.serialize(out, "EndDate", in.endDate());

        return out;
    }

    static public SCRATCHJsonArray fromList(List<ProtegezVousWebPurchase> in) {
        if (in == null) {
            return null;
        }

        SCRATCHMutableJsonArray out = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ProtegezVousWebPurchase model : in) {
            // Each model gets its own new node; a null model adds whatever null value fromObject
            // returns for it.
            out.addNode(fromObject(model));
        }
        return out;
    }

    static public class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousWebPurchase>> {
        @Override
        public List<ProtegezVousWebPurchase> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<ProtegezVousWebPurchase> model) {
            return fromList(model).toString();
        }
    }
}

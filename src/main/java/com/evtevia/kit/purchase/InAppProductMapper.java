/*
 * Converts in-app products to and from JSON nodes. Reading goes from mapObject to toObject, which
 * fills a new InAppProductImpl key by key and then calls applyDefaults. Writing goes from
 * objectToString to fromObject, which copies the same seven keys into a mutable node. toList and
 * fromList repeat those single-item steps for each element, and ListMapper plugs them into the
 * same mapper base class when the JSON root is an array.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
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

public class InAppProductMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<InAppProduct> {
    @Override
    public InAppProduct mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(InAppProduct model) {
        return fromObject(model).toString();
    }


    public static InAppProduct toObject(SCRATCHJsonNode jsonNode) {
        // A null node gives a null product rather than an empty one, so callers must allow a null
        // result.
        if (jsonNode == null) { return null; }
        InAppProductImpl model = new InAppProductImpl();
        model.setProductId(jsonNode.getNullableString("productId"));
        model.setTitle(jsonNode.getNullableString("title"));
        model.setDescription(jsonNode.getNullableString("description"));
        model.setPrice(jsonNode.getNullableDouble("price"));
        model.setFormattedPrice(jsonNode.getNullableString("formattedPrice"));
        // Type and period travel as enum constant names, the same text fromObject writes with
        // name(), and are looked up by SCRATCHEnumUtils.getEnum against the full values() array.
        model.setType(SCRATCHEnumUtils.getEnum(InAppProduct.Type.values(), jsonNode.getString("type")));
        model.setPeriod(SCRATCHEnumUtils.getEnum(InAppProduct.Period.values(), jsonNode.getString("period")));
        // Defaults are applied last, after every parsed field is in place.
        model.applyDefaults();
        return model;
    }

    public static List<InAppProduct> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) { return null; }
        List<InAppProduct> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // The result is read-only and keeps array order; an empty array gives an empty list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(InAppProduct model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(InAppProduct model, SCRATCHMutableJsonNode jsonMutableNode) {
        // The target node is checked before the null-model return, so a null node is rejected even
        // when model is null; the given node is filled and returned, letting callers write into a
        // node they already hold.
        Validate.notNull(jsonMutableNode);
        if (model == null) { return null; }
        jsonMutableNode.setString("productId", model.productId());
        jsonMutableNode.setString("title", model.title());
        jsonMutableNode.setString("description", model.description());
        jsonMutableNode.setDouble("price", model.price());
        jsonMutableNode.setString("formattedPrice", model.formattedPrice());
        // A null enum is written as a null string instead of calling name() on it.
        jsonMutableNode.setString("type", model.type() != null ? model.type().name() : null);
        jsonMutableNode.setString("period", model.period() != null ? model.period().name() : null);
        return jsonMutableNode;
    }

    public static SCRATCHJsonArray fromList(List<InAppProduct> list) {
        if (list == null) { return null; }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (InAppProduct e : list) {
            jsonArray.addNode(fromObject(e));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<InAppProduct>> {
        @Override
        public List<InAppProduct> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<InAppProduct> model) {
            return fromList(model).toString();
        }
    }
}

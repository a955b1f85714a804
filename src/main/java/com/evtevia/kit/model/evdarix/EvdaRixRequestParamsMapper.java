/*
 * Converts EvdaRixRequestParams to and from JSON objects with the keys "auth" and "point_of_sale".
 * The nested auth value is handed to EvdaRixRequestAuthParamMapper in both directions. Reading
 * builds an EvdaRixRequestParamsImpl, runs applyDefaults, then validateNonnull, so a parsed object
 * that comes back has both fields set. The list methods apply the single-object methods element by
 * element, and ListMapper does the same for a JSON array at the root.
 */
package com.evtevia.kit.model.evdarix;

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

public class EvdaRixRequestParamsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixRequestParams> {

    @Override
    public EvdaRixRequestParams mapObject(SCRATCHJsonRootNode rootNode) {
        // Expects the root to be a JSON object. A root array goes through ListMapper instead.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(EvdaRixRequestParams evdaRixRequestParams) {
        // A null argument makes fromObject return null, and calling toString on that result throws
        // NullPointerException.
        return fromObject(evdaRixRequestParams).toString();
    }
    /******************************************************************************
      From JSON to object
     ******************************************************************************/

    public static EvdaRixRequestParams toObject(SCRATCHJsonNode jsonNode) {
        // A null node maps to null rather than to an empty object.
        if (jsonNode == null) return null;

        EvdaRixRequestParamsImpl impl = new EvdaRixRequestParamsImpl();
        // The nested auth object is delegated to EvdaRixRequestAuthParamMapper. The JSON key
        // "point_of_sale" differs from the property name pointOfSale.
        impl.setAuth(EvdaRixRequestAuthParamMapper.toObject(jsonNode.getJsonNode("auth")));
        impl.setPointOfSale(jsonNode.getNullableString("point_of_sale"));

        // If either setter above received null, for example because "point_of_sale" was absent or
        // null, the next step throws SCRATCHModelNullFieldException. A half-filled object is
        // therefore never returned.
        impl.applyDefaults();

        return impl.validateNonnull();
    }

    public static List<EvdaRixRequestParams> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) return null;

        List<EvdaRixRequestParams> list = new ArrayList<EvdaRixRequestParams>();
        // Each element goes through toObject, so one element missing a field throws and aborts the
        // whole list.
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        // The returned list is read-only. Adding or removing elements throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    /******************************************************************************
      From object to JSON
     ******************************************************************************/

    public static SCRATCHJsonNode fromObject(EvdaRixRequestParams evdaRixRequestParams) {
        // Creates a fresh node on every call, so results from separate calls share no state.
        return fromObject(evdaRixRequestParams, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixRequestParams evdaRixRequestParams,
                                             SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before the object, so a null node fails even when the object is
        // null.
        Validate.notNull(jsonNode);

        // A null object returns null and leaves the supplied node untouched.
        if (evdaRixRequestParams == null) return null;

        // The keys written here match the keys toObject reads, so writing an object and reading it
        // back yields equal field values.
        jsonNode.setJsonNode("auth", EvdaRixRequestAuthParamMapper.fromObject(evdaRixRequestParams.auth()));
        jsonNode.setString("point_of_sale", evdaRixRequestParams.pointOfSale());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixRequestParams> evdaRixRequestParamsList) {
        if (evdaRixRequestParamsList == null) return null;

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EvdaRixRequestParams evdaRixRequestParams : evdaRixRequestParamsList) {
            // A null element makes fromObject return null, and that null is passed to addNode
            // unchanged.
            jsonArray.addNode(fromObject(evdaRixRequestParams));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixRequestParams>> {

        @Override
        public List<EvdaRixRequestParams> mapObject(SCRATCHJsonRootNode rootNode) {
            return EvdaRixRequestParamsMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixRequestParams> evdaRixRequestParamsList) {
            // A null list makes fromList return null, so toString on it throws
            // NullPointerException.
            return EvdaRixRequestParamsMapper.fromList(evdaRixRequestParamsList).toString();
        }
    }
}

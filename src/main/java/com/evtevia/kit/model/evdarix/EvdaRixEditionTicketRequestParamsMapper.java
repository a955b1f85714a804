/*
 * Converts edition-ticket parameters between SCRATCH JSON nodes and
 * EvdaRixEditionTicketRequestParams, for one object or, through ListMapper, for arrays. Reading
 * builds an EvdaRixEditionTicketRequestParamsImpl field by field and ends in validateNonnull;
 * writing fills a mutable node key by key. The auth object goes through
 * EvdaRixRequestAuthParamMapper in both directions, and the JSON key for pointOfSale is
 * point_of_sale.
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

public class EvdaRixEditionTicketRequestParamsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixEditionTicketRequestParams>
{
    @Override
    public EvdaRixEditionTicketRequestParams mapObject(SCRATCHJsonRootNode json)
    {
        return EvdaRixEditionTicketRequestParamsMapper.toObject(json.getObject());
    }

    @Override
    public String objectToString(EvdaRixEditionTicketRequestParams model)
    {
        return EvdaRixEditionTicketRequestParamsMapper.fromObject(model).toString();
    }

    /**
     * A null node maps to null. Otherwise, if format, issue, auth or point_of_sale reads back as
     * null, validateNonnull throws SCRATCHModelNullFieldException, so a partial object is never
     * returned.
     */
    public static EvdaRixEditionTicketRequestParams toObject(SCRATCHJsonNode json)
    {
        if (json == null) {
            return null;
        }
        EvdaRixEditionTicketRequestParamsImpl object = new EvdaRixEditionTicketRequestParamsImpl();
        object.setFormat(json.getNullableString("format"));
        object.setIssue(json.getNullableString("issue"));
        object.setLifetime(json.getInt("lifetime"));
        object.setAuth(EvdaRixRequestAuthParamMapper.toObject(json.getJsonNode("auth")));
        // Snake_case key in JSON, unlike the camelCase field; fromObject writes the same key.
        object.setPointOfSale(json.getNullableString("point_of_sale"));
        // Runs before validateNonnull, so any defaults it set would count as present.
        object.applyDefaults();
        return object.validateNonnull();
    }

    /**
     * A null array maps to null. Elements keep their order, a null element becomes a null entry,
     * and the returned list is unmodifiable.
     */
    public static List<EvdaRixEditionTicketRequestParams> toList(SCRATCHJsonArray root)
    {
        if (root == null) {
            return null;
        }
        List<EvdaRixEditionTicketRequestParams> list = new ArrayList<>();
        for (int i = 0; i < root.size(); i++) {
            SCRATCHJsonNode json = root.getNode(i);
            list.add(EvdaRixEditionTicketRequestParamsMapper.toObject(json));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixEditionTicketRequestParams object)
    {
        // Writes into a fresh mutable node from the configured JSON factory.
        return EvdaRixEditionTicketRequestParamsMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixEditionTicketRequestParams object, SCRATCHMutableJsonNode json)
    {
        // The target node is checked before the null-object test, so it has to be non-null even
        // when object is null.
        Validate.notNull(json);
        // A null object yields null and leaves json unwritten.
        if (object == null) {
            return null;
        }
        json.setString("format", object.format());
        json.setString("issue", object.issue());
        json.setInt("lifetime", object.lifetime());
        json.setJsonNode("auth", EvdaRixRequestAuthParamMapper.fromObject(object.auth()));
        json.setString("point_of_sale", object.pointOfSale());
        return json;
    }

    /**
     * A null list maps to null; each element goes through fromObject in list order.
     */
    public static SCRATCHJsonArray fromList(List<EvdaRixEditionTicketRequestParams> list)
    {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EvdaRixEditionTicketRequestParams object : list) {
            array.addNode(EvdaRixEditionTicketRequestParamsMapper.fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixEditionTicketRequestParams>>
    {
        @Override
        public List<EvdaRixEditionTicketRequestParams> mapObject(SCRATCHJsonRootNode json)
        {
            return EvdaRixEditionTicketRequestParamsMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixEditionTicketRequestParams> model)
        {
            return EvdaRixEditionTicketRequestParamsMapper.fromList(model).toString();
        }
    }
}

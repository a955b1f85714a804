/*
 * Translates edition-ticket requests between SCRATCH JSON and EvdaRixEditionTicketRequest, handing
 * the "params" node to EvdaRixEditionTicketRequestParamsMapper in both directions and copying
 * jsonrpc, id and method as strings. Parsing applies defaults before validating, so JSON without
 * jsonrpc or id still succeeds while missing params or method throws. ListMapper applies the same
 * conversion to a root array.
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

public class EvdaRixEditionTicketRequestMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixEditionTicketRequest> {
    @Override
    public EvdaRixEditionTicketRequest mapObject(SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(EvdaRixEditionTicketRequest object) {
        return fromObject(object).toString();
    }

    /**
     * Null input gives null output, matching how the nested mappers treat absent nodes.
     */
    public static EvdaRixEditionTicketRequest toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }

        final EvdaRixEditionTicketRequestImpl target = new EvdaRixEditionTicketRequestImpl();

        // Any exception from the params mapper propagates out of this call before the other fields
        // are read.
        target.setParams(EvdaRixEditionTicketRequestParamsMapper.toObject(source.getJsonNode("params")));
        target.setJsonrpc(source.getNullableString("jsonrpc"));
        target.setId(source.getNullableString("id"));
        target.setMethod(source.getNullableString("method"));

        // Order matters: validating first would reject requests that only lack jsonrpc or id,
        // which applyDefaults supplies as "2.0" and "0".
        target.applyDefaults();

        return target.validateNonnull();
    }

    public static List<EvdaRixEditionTicketRequest> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }

        final List<EvdaRixEditionTicketRequest> target = new ArrayList<EvdaRixEditionTicketRequest>();
        // One toObject per element in order; one invalid element aborts the whole list, and the
        // result is unmodifiable.
        for (int i = 0; i < source.size(); i++) {
            target.add(toObject(source.getNode(i)));
        }

        return Collections.unmodifiableList(target);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixEditionTicketRequest source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixEditionTicketRequest source, SCRATCHMutableJsonNode target) {
        // The target is validated before the null-source check, so a null target fails even for a
        // null source.
        Validate.notNull(target);

        if (source == null) {
            return null;
        }

        // Nested params are written as a separate node built by the params mapper.
        target.setJsonNode("params", EvdaRixEditionTicketRequestParamsMapper.fromObject(source.params()));
        target.setString("jsonrpc", source.jsonrpc());
        target.setString("id", source.id());
        target.setString("method", source.method());

        return target;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixEditionTicketRequest> source) {
        if (source == null) {
            return null;
        }

        final SCRATCHMutableJsonArray target = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each request gets its own fresh node from the configured JSON factory.
        for (EvdaRixEditionTicketRequest object : source) {
            target.addNode(fromObject(object));
        }

        return target;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixEditionTicketRequest>> {
        @Override
        public List<EvdaRixEditionTicketRequest> mapObject(SCRATCHJsonRootNode json) {
            // Reads the root as an array and parses each element with toObject.
            return EvdaRixEditionTicketRequestMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixEditionTicketRequest> object) {
            return EvdaRixEditionTicketRequestMapper.fromList(object).toString();
        }
    }
}

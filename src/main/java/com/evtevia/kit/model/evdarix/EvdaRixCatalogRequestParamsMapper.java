/*
 * Converts catalog request parameters between SCRATCH JSON nodes and EvdaRixCatalogRequestParams,
 * mapping snake_case keys to the model fields and handing the nested auth object to
 * EvdaRixRequestAuthParamMapper. Reading builds an empty impl, sets every field, applies defaults
 * and validates, so each object built from a non-null node carries non-null accept formats, auth
 * and point of sale or fails with SCRATCHModelNullFieldException. ListMapper does the same for a
 * top-level JSON array.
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
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvdaRixCatalogRequestParamsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixCatalogRequestParams> {
    @Override
    public EvdaRixCatalogRequestParams mapObject(SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(EvdaRixCatalogRequestParams object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null rather than an exception, so an absent nested object maps to null.
     */
    public static EvdaRixCatalogRequestParams toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }

        final EvdaRixCatalogRequestParamsImpl target = new EvdaRixCatalogRequestParamsImpl();

        target.setAcceptFormats(SCRATCHJsonMapperImpl.jsonArrayToStringList(source.getJsonArray("accept_formats")));
        target.setIssuesByVersion(source.getInt("issues_by_version"));
        target.setWithAddIns(source.getNullableBoolean("with_add_ins"));
        target.setAuth(EvdaRixRequestAuthParamMapper.toObject(source.getJsonNode("auth")));
        target.setPointOfSale(source.getNullableString("point_of_sale"));

        // Defaults run before validation so a missing with_add_ins is filled in, while a missing
        // accept_formats, auth or point_of_sale makes validateNonnull throw.
        target.applyDefaults();

        return target.validateNonnull();
    }

    public static List<EvdaRixCatalogRequestParams> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }

        final List<EvdaRixCatalogRequestParams> target = new ArrayList<EvdaRixCatalogRequestParams>();
        // Keeps input order; one element that fails validation aborts the whole list, and the
        // returned list is unmodifiable, so callers must copy it to add or remove entries.
        for (int i = 0; i < source.size(); i++) {
            target.add(toObject(source.getNode(i)));
        }

        return Collections.unmodifiableList(target);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalogRequestParams source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalogRequestParams source, SCRATCHMutableJsonNode target) {
        // The target is checked before the source, so a null target fails even when source is
        // null.
        Validate.notNull(target);

        if (source == null) {
            return null;
        }

        // Writes the five keys into the caller's target node, which is also the node returned.
        target.setJsonArray("accept_formats", SCRATCHJsonMapperImpl.stringListToJsonArray(source.acceptFormats()));
        target.setInt("issues_by_version", source.issuesByVersion());
        target.setBoolean("with_add_ins", source.withAddIns());
        target.setJsonNode("auth", EvdaRixRequestAuthParamMapper.fromObject(source.auth()));
        target.setString("point_of_sale", source.pointOfSale());

        return target;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixCatalogRequestParams> source) {
        if (source == null) {
            return null;
        }

        final SCRATCHMutableJsonArray target = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element is written into its own new node from the configured JSON factory.
        for (EvdaRixCatalogRequestParams object : source) {
            target.addNode(fromObject(object));
        }

        return target;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixCatalogRequestParams>> {
        @Override
        public List<EvdaRixCatalogRequestParams> mapObject(SCRATCHJsonRootNode json) {
            // Expects the root to be an array; toList maps each element with toObject.
            return EvdaRixCatalogRequestParamsMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixCatalogRequestParams> object) {
            return EvdaRixCatalogRequestParamsMapper.fromList(object).toString();
        }
    }
}

/*
 * Converts between JSON nodes and Distribution objects. toObject reads entries through
 * KITReleaseExcerptMapper and limit as a nullable int, then applies defaults and validates.
 * fromObject writes the same two keys back. toList and fromList handle arrays element by element.
 * mapObject and objectToString route whole HTTP JSON bodies through these static methods, and
 * ListMapper does the same for array roots.
 */
package com.evtevia.kit.model.distribution;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.release.KITReleaseExcerptMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public class DistributionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Distribution> {
    @Override
    public Distribution mapObject(SCRATCHJsonRootNode root) {
        return toObject(root.getObject());
    }

    @Override
    public String objectToString(Distribution model) {
        return fromObject(model).toString();
    }

    public static Distribution toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }

        DistributionImpl instance = new DistributionImpl();

        {
            // If this yields null, the validateNonnull call below throws
            // SCRATCHModelNullFieldException.
            instance.setEntries(KITReleaseExcerptMapper.toList(json.getJsonArray("entries")));
        }


        {
            // A missing limit gives null here, and applyDefaults then fills it.
            instance.setLimit(json.getNullableInt("limit"));
        }

        // Defaults must run before validation, otherwise an absent limit would make
        // validateNonnull throw.
        instance.applyDefaults();

        return instance.validateNonnull();
    }

    public static List<Distribution> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<Distribution> list = new ArrayList<Distribution>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(DistributionMapper.toObject(jsonArray.getNode(i)));
        }

        // The returned list cannot be modified. A null array returns null, and an empty array
        // returns an empty list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(Distribution model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(Distribution model, SCRATCHMutableJsonNode json) {
        // The target node is checked before the model, so a null json fails even when the model is
        // also null.
        Validate.notNull(json);

        if (model == null) {
            return null;
        }

        {
            json.setJsonArray("entries", KITReleaseExcerptMapper
                    .fromList(model.entries()));
        }

        {
            json.setInt("limit", model.limit());
        }

        return json;
    }

    public static SCRATCHJsonArray fromList(List<Distribution> models) {
        if (models == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Distribution object : models) {
            // Each model goes through the single-argument fromObject, so every element is written
            // into its own new mutable node.
            jsonArray.addNode(DistributionMapper.fromObject(object));
        }

        return jsonArray;
    }

    /**
     * Used for bodies whose root is a JSON array of distributions, mapped through toList and
     * fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Distribution>> {
        @Override
        public List<Distribution> mapObject(SCRATCHJsonRootNode root) {
            return DistributionMapper.toList(root.getArray());
        }

        @Override
        public String objectToString(List<Distribution> models) {
            return DistributionMapper.fromList(models).toString();
        }
    }
}

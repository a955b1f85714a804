/*
 * Converts the group model between JSON nodes and model objects, one at a time or as arrays
 * through ListMapper, using the keys "title", "iconUrl" and "subgroups". In both directions the
 * subgroup array is handed to DynamicPropertySubGroupMapper's list methods. A null node, list or
 * model maps to null.
 */
package com.evtevia.editions.protegezvous.model.product;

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

public class DynamicPropertyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DynamicProperty> {

    @Override
    public DynamicProperty mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DynamicProperty model) {
        return fromObject(model).toString();
    }

    static public DynamicProperty toObject(SCRATCHJsonNode in) {
        if (in == null) {
            return null;
        }

        DynamicPropertyImpl out = new DynamicPropertyImpl();

        out.setTitle(in.getNullableString("title"));
        out.setIconUrl(in.getNullableString("iconUrl"));
        // If getJsonArray yields null, DynamicPropertySubGroupMapper.toList returns null and
        // subgroups stay null.
        out.setSubgroups(DynamicPropertySubGroupMapper.toList(in.getJsonArray("subgroups")));

        out.applyDefaults();
        return out;
    }

    static public List<DynamicProperty> toList(SCRATCHJsonArray in) {
        if (in == null) {
            return null;
        }

        List<DynamicProperty> out = new ArrayList<>();
        for (int i = 0; i < in.size(); i++) {
            out.add(toObject(in.getNode(i)));
        }
        // Read-only result, so adding a subgroup to a parsed group has to go through a builder
        // that copies the list.
        return Collections.unmodifiableList(out);
    }

    static public SCRATCHJsonNode fromObject(DynamicProperty in) {
        return fromObject(in, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    static public SCRATCHJsonNode fromObject(DynamicProperty in, SCRATCHMutableJsonNode out) {
        // Checked before the null model test, so the target must be non-null in every case.
        Validate.notNull(out);

        if (in == null) {
            return null;
        }

        out.setString("title", in.title());
        out.setString("iconUrl", in.iconUrl());
        // A null subgroup list makes DynamicPropertySubGroupMapper.fromList return null, and that
        // null is what gets set under "subgroups".
        out.setJsonArray("subgroups", DynamicPropertySubGroupMapper.fromList(in.subgroups()));

        return out;
    }

    static public SCRATCHJsonArray fromList(List<DynamicProperty> in) {
        if (in == null) {
            return null;
        }

        SCRATCHMutableJsonArray out = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (DynamicProperty model : in) {
            out.addNode(fromObject(model));
        }
        return out;
    }

    static public class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<DynamicProperty>> {
        @Override
        public List<DynamicProperty> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<DynamicProperty> model) {
            return fromList(model).toString();
        }
    }
}

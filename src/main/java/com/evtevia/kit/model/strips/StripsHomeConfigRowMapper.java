/*
 * Converts home strip row settings between JSON nodes and StripsHomeConfigRow objects, both one
 * row at a time and as lists. Parsing fills a fresh StripsHomeConfigRowImpl from the "type",
 * "maxNumberOfCells" and "adUnit" keys and then applies its defaults. Writing puts the same three
 * keys onto a mutable node from the configured JSON factory. The overridden instance methods
 * connect these static helpers to the HTTP mapper base class, and the nested ListMapper does the
 * same for arrays of rows.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StripsHomeConfigRowMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<StripsHomeConfigRow> {
    @Override
    public StripsHomeConfigRow mapObject(final SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(final StripsHomeConfigRow stripsHomeConfigRow) {
        return fromObject(stripsHomeConfigRow).toString();
    }


    public static StripsHomeConfigRow toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        StripsHomeConfigRowImpl obj = new StripsHomeConfigRowImpl();
        // The "type" string is matched by key against the Type constants through
        // SCRATCHKeyTypeMapper, with null given as the last argument.
        obj.setType(SCRATCHKeyTypeMapper.fromKey(node.getString("type"), StripsHomeConfigRow.Type.values(), null));
        obj.setMaxNumberOfCells(node.getNullableInt("maxNumberOfCells"));
        obj.setAdUnit(node.getNullableString("adUnit"));
        // Defaults are applied only after all three keys are read, and the row is returned without
        // a nonnull check.
        obj.applyDefaults();
        return obj;
    }

    public static List<StripsHomeConfigRow> toList(final SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<StripsHomeConfigRow> list = new ArrayList<StripsHomeConfigRow>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        // Elements keep the array's order, and the wrapper makes the returned list read-only to
        // callers.
        return Collections.unmodifiableList(list);
    }


    public static SCRATCHJsonNode fromObject(final StripsHomeConfigRow obj) {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final StripsHomeConfigRow obj, final SCRATCHMutableJsonNode node) {
        // The target node must be given even when obj is null; in that case nothing is written and
        // null is returned.
        Validate.notNull(node);
        if (obj == null) {
            return null;
        }

        // The enum is written as its key, which is the form toObject parses back, and an unset
        // type is written as null.
        node.setString("type", obj.type() != null ? obj.type().getKey() : null);
        node.setInt("maxNumberOfCells", obj.maxNumberOfCells());
        node.setString("adUnit", obj.adUnit());
        return node;
    }


    public static SCRATCHJsonArray fromList(final List<StripsHomeConfigRow> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (StripsHomeConfigRow obj : list) {
            jsonArray.addNode(fromObject(obj));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<StripsHomeConfigRow>> {
        @Override
        public List<StripsHomeConfigRow> mapObject(final SCRATCHJsonRootNode node) {
            return toList(node.getArray());
        }

        @Override
        public String objectToString(final List<StripsHomeConfigRow> objs) {
            return fromList(objs).toString();
        }
    }
}

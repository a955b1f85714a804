/*
 * Converts Organization to and from the framework's JSON nodes, both as single objects and as
 * lists, and the nested ListMapper handles root arrays. Reading goes through toObject, which fills
 * an OrganizationImpl, applies defaults and then validates, so parsing fails on data the model
 * cannot hold. Writing copies the three string fields into a new mutable node or into one the
 * caller supplies.
 */
package com.evtevia.kit.model;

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

public class OrganizationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Organization> {

    @Override
    public Organization mapObject(final SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(Organization object) {
        return fromObject(object).toString();
    }

    static public Organization toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final OrganizationImpl instance = new OrganizationImpl();
        // Nullable reads turn missing keys into nulls here instead of failing early; all the
        // checks happen together in the return statement below.
        instance.setId(node.getNullableString("id"));
        instance.setKey(node.getNullableString("key"));
        instance.setName(node.getNullableString("name"));

        // Order matters: defaults run first so a missing name is filled, and validation then
        // throws on a missing id or key. For {"id":"a","key":"b"} the result gets the default
        // name; for {"id":"a"} a SCRATCHModelNullFieldException names key.
        return instance.applyDefaults().validateNonnull();
    }

    static public List<Organization> toList(final SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        final List<Organization> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // An element that fails validation throws out of the loop, so the whole list fails.
            list.add(toObject(array.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    static public SCRATCHJsonNode fromObject(final Organization model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    static public SCRATCHJsonNode fromObject(final Organization model, final SCRATCHMutableJsonNode objectNode) {
        // Checked before the null-model case, so a null node is rejected even when the model is
        // also null.
        Validate.notNull(objectNode);

        if (model == null) {
            return null;
        }

        objectNode.setString("id", model.id());
        objectNode.setString("key", model.key());
        objectNode.setString("name", model.name());

        return objectNode;
    }

    static public SCRATCHJsonArray fromList(final List<Organization> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Organization item : list) {
            array.addNode(fromObject(item));
        }

        return array;
    }

    static public class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Organization>> {

        @Override
        public List<Organization> mapObject(final SCRATCHJsonRootNode rootNode) {
            return OrganizationMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<Organization> object) {
            return OrganizationMapper.fromList(object).toString();
        }
    }
}

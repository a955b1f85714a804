/*
 * Converts author contacts between JSON nodes and model objects in both directions. Static helpers
 * do the work, and two mapper classes delegate to them: the outer one for a single contact at the
 * root, and ListMapper for a root array. toObject and toList turn nodes into KITAuthorContactImpl
 * instances, while fromObject and fromList build mutable nodes from the jsonFactory in
 * SCRATCHConfiguration. A null input yields null from every helper.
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

public class KITAuthorContactMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAuthorContact>
{
    // Constructor
    public KITAuthorContactMapper()
    {

    }

    // Abstract implementation
    @Override
    public KITAuthorContact mapObject(SCRATCHJsonRootNode rootNode)
    {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITAuthorContact object)
    {
        return fromObject(object).toString();
    }

    // Objects
    public static KITAuthorContact toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        KITAuthorContactImpl instance = new KITAuthorContactImpl();
        // Reads both keys with getNullableString and copies the values as returned; applyDefaults
        // then hands back the same instance.
        instance.setName(node.getNullableString("name"));
        instance.setValue(node.getNullableString("value"));
        return instance.applyDefaults();
    }

    public static List<KITAuthorContact> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<KITAuthorContact> list = new ArrayList<KITAuthorContact>();
        // The index loop keeps array order. The list is wrapped as unmodifiable, so callers cannot
        // add or remove contacts.
        for (int i = 0; i < array.size(); i++)
        {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITAuthorContact object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITAuthorContact object, SCRATCHMutableJsonNode mutableNode)
    {
        // The node is checked before the object, so passing a null node fails even when object is
        // null and the result would be null anyway.
        Validate.notNull(mutableNode);
        if (object == null)
        {
            return null;
        }
        mutableNode.setString("name", object.name());
        mutableNode.setString("value", object.value());
        return mutableNode;
    }

    public static SCRATCHJsonArray fromList(List<KITAuthorContact> list)
    {
        if (list == null)
        {
            return null;
        }
        final SCRATCHMutableJsonArray mutableArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITAuthorContact o : list)
        {
            // A null element in the list makes fromObject return null, and that null is passed to
            // addNode as is.
            mutableArray.addNode(fromObject(o));
        }
        return mutableArray;
    }

    // List Mapper
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITAuthorContact>>
    {
        // Constructor
        public ListMapper()
        {
        }

        // Abstract implementation
        @Override
        public List<KITAuthorContact> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return KITAuthorContactMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITAuthorContact> object)
        {
            // A null list makes fromList return null, so toString here throws
            // NullPointerException. objectToString above behaves the same way for a null contact.
            return KITAuthorContactMapper.fromList(object).toString();
        }
    }
}

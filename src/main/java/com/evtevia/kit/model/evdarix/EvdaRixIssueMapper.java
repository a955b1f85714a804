/*
 * Converts issues between SCRATCH JSON nodes and EvdaRixIssue, for one object or, through
 * ListMapper, for arrays. The mid is a plain string under "mid", while the date goes through one
 * shared EvdaRixDateSerializer in both directions under the key "date". Reading ends in
 * validateNonnull, so a node without a mid ends in an exception rather than a returned object.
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
import com.evtevia.kit.model.deserializer.EvdaRixDateSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvdaRixIssueMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixIssue>
{
    /**
     * Static, so every mapper instance and every static call uses this one serializer.
     */
    static private EvdaRixDateSerializer dateSerializer = new EvdaRixDateSerializer();

    @Override
    public EvdaRixIssue mapObject(SCRATCHJsonRootNode json)
    {
        return EvdaRixIssueMapper.toObject(json.getObject());
    }

    @Override
    public String objectToString(EvdaRixIssue model)
    {
        return EvdaRixIssueMapper.fromObject(model).toString();
    }

    public static EvdaRixIssue toObject(SCRATCHJsonNode json)
    {
        if (json == null) {
            return null;
        }
        EvdaRixIssueImpl object = new EvdaRixIssueImpl();
        object.setMid(json.getNullableString("mid"));
        // The serializer reads the "date" key from the node itself; setDate then stores a copy of
        // what it returns.
        object.setDate(dateSerializer.deserialize(json, "date"));
        object.applyDefaults();
        // Throws SCRATCHModelNullFieldException when mid is null.
        return object.validateNonnull();
    }

    /**
     * A null array maps to null; order is kept and the returned list is unmodifiable.
     */
    public static List<EvdaRixIssue> toList(SCRATCHJsonArray root)
    {
        if (root == null) {
            return null;
        }
        List<EvdaRixIssue> list = new ArrayList<>();
        for (int i = 0; i < root.size(); i++) {
            SCRATCHJsonNode json = root.getNode(i);
            list.add(EvdaRixIssueMapper.toObject(json));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixIssue object)
    {
        return EvdaRixIssueMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixIssue object, SCRATCHMutableJsonNode json)
    {
        // The target node is checked before the null-object test.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.setString("mid", object.mid());
        // Hands the serializer the node, the key and a copy of the date to write.
        dateSerializer.serialize(json, "date", object.date());
        return json;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixIssue> list)
    {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element is mapped into its own new node.
        for (EvdaRixIssue object : list) {
            array.addNode(EvdaRixIssueMapper.fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixIssue>>
    {
        @Override
        public List<EvdaRixIssue> mapObject(SCRATCHJsonRootNode json)
        {
            return EvdaRixIssueMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixIssue> model)
        {
            return EvdaRixIssueMapper.fromList(model).toString();
        }
    }
}

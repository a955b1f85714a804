/*
 * Converts between KITLocationCoordinate values and JSON nodes with numeric "latitude" and
 * "longitude" fields. mapObject and objectToString handle a single root object, and the nested
 * ListMapper does the same for a root array. All of them delegate to the static toObject, toList,
 * fromObject and fromList. Reading builds a KITLocationCoordinateImpl, while writing reads any
 * KITLocationCoordinate through its accessors.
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

import javax.annotation.Nullable;

public class KITLocationCoordinateMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITLocationCoordinate>
{
    @Override
    public KITLocationCoordinate mapObject(SCRATCHJsonRootNode object)
    {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(KITLocationCoordinate object)
    {
        return fromObject(object).toString();
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    public static KITLocationCoordinate toObject(
        SCRATCHJsonNode node
    )
    {
        if (node == null) return null;
        final KITLocationCoordinateImpl instance = new KITLocationCoordinateImpl();
        // The keys match the ones fromObject writes, so a round trip keeps both numbers.
        instance.setLatitude(
            node.getDouble("latitude")
        );
        instance.setLongitude(
            node.getDouble("longitude")
        );
        // applyDefaults returns this unchanged.
        return instance.applyDefaults();
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static List<KITLocationCoordinate> toList(
        SCRATCHJsonArray array
    )
    {
        if (array == null) return null;
        final List<KITLocationCoordinate> list = new ArrayList<KITLocationCoordinate>();
        // Adds one entry per node in array order, with null nodes giving null entries. The result
        // is read-only.
        for (int i = 0; i < array.size(); i++)
        {
            list.add(KITLocationCoordinateMapper.toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("Guava")
    @Nullable
    public static SCRATCHJsonNode fromObject(KITLocationCoordinate instance)
    {
        // Fills a new mutable node from the configured factory.
        return fromObject(
            instance,
            SCRATCHConfiguration.jsonFactory().newMutableJsonNode()
        );
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonNode fromObject(
        KITLocationCoordinate instance,
        SCRATCHMutableJsonNode node
    )
    {
        // The node check runs before the null-instance return. A null instance returns null and
        // leaves node untouched.
        Validate.notNull(node);
        if (instance == null) return null;
        // Both values are always written, even 0.0, because the primitive fields have no unset
        // state.
        node.setDouble(
            "latitude",
            instance.latitude()
        );
        node.setDouble(
            "longitude",
            instance.longitude()
        );
        return node;
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonArray fromList(List<KITLocationCoordinate> list)
    {
        if (list == null) return null;
        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Entries are written in order. For a null entry fromObject returns null, and addNode
        // receives that null.
        for (final KITLocationCoordinate instance: list)
        {
            array.addNode(KITLocationCoordinateMapper.fromObject(instance));
        }
        return array;
    }

    @SuppressWarnings("NullableProblems")
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITLocationCoordinate>>
    {
        /**
         * Reads the root as an array and maps each element with toObject.
         */
        @Override
        public List<KITLocationCoordinate> mapObject(SCRATCHJsonRootNode object)
        {
            return KITLocationCoordinateMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<KITLocationCoordinate> object)
        {
            return KITLocationCoordinateMapper.fromList(object).toString();
        }
    }
}

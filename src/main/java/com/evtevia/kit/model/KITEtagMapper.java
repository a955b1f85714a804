/*
 * Converts between KITEtag values and SCRATCH JSON nodes, either one object or a list, using a
 * single "etag" string as the only field it reads and writes. The two instance overrides act as an
 * HTTP JSON mapper: mapObject passes the root's object to toObject, and objectToString runs
 * fromObject and prints the node. The static methods do the actual mapping. The nested ListMapper
 * does the same for a JSON root array through toList and fromList. Reading a non-null node builds
 * a KITEtagImpl, while writing accepts any KITEtag through its etag() accessor.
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

public class KITEtagMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITEtag>
{
    @Override
    public KITEtag mapObject(SCRATCHJsonRootNode object)
    {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(KITEtag object)
    {
        return fromObject(object).toString();
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    public static KITEtag toObject(
        SCRATCHJsonNode node
    )
    {
        // Only a null node maps to null. Any other node yields a new instance with applyDefaults()
        // run.
        if (node == null) return null;
        final KITEtagImpl instance = new KITEtagImpl();
        instance.setEtag(
            node.getNullableString("etag")
        );
        // The value applyDefaults returns is not used here; the local instance is returned
        // directly.
        instance.applyDefaults();
        return instance;
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static List<KITEtag> toList(
        SCRATCHJsonArray array
    )
    {
        if (array == null) return null;
        final List<KITEtag> list = new ArrayList<KITEtag>();
        // Each node adds exactly one entry, so the result has array.size() elements and a null
        // node becomes a null element. The list is wrapped read-only before it is returned.
        for (int i = 0; i < array.size(); i++)
        {
            list.add(KITEtagMapper.toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("Guava")
    @Nullable
    public static SCRATCHJsonNode fromObject(KITEtag instance)
    {
        // Fills a fresh mutable node from the configured JSON factory, so each call returns a new
        // node.
        return fromObject(
            instance,
            SCRATCHConfiguration.jsonFactory().newMutableJsonNode()
        );
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonNode fromObject(
        KITEtag instance,
        SCRATCHMutableJsonNode node
    )
    {
        // The node is checked before the null-instance return, so a null node reaches
        // Validate.notNull even when instance is null. With a null instance the node is left
        // untouched and null is returned.
        Validate.notNull(node);
        if (instance == null) return null;
        // Writes under the same "etag" key that toObject reads, so fromObject followed by toObject
        // gives back an equal etag string.
        node.setString(
            "etag",
            instance.etag()
        );
        return node;
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonArray fromList(List<KITEtag> list)
    {
        if (list == null) return null;
        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Elements are written in list order. For a null element fromObject returns null, and that
        // null is what addNode receives.
        for (final KITEtag instance: list)
        {
            array.addNode(KITEtagMapper.fromObject(instance));
        }
        return array;
    }

    @SuppressWarnings("NullableProblems")
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITEtag>>
    {
        /**
         * Reads the root as an array and maps each element with toObject.
         */
        @Override
        public List<KITEtag> mapObject(SCRATCHJsonRootNode object)
        {
            return KITEtagMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<KITEtag> object)
        {
            return KITEtagMapper.fromList(object).toString();
        }
    }
}

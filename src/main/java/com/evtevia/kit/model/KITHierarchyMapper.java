/*
 * Converts between KITHierarchy values and JSON nodes, handing the "sections" array element by
 * element to SectionExcerptMapper. mapObject and objectToString handle a single root object, and
 * the nested ListMapper handles a root array through toList and fromList. Reading builds a
 * KITHierarchyImpl and returns it through applyDefaults. Writing reads any KITHierarchy through
 * sections().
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
import com.evtevia.kit.model.section.SectionExcerptMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class KITHierarchyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITHierarchy>
{
    @Override
    public KITHierarchy mapObject(SCRATCHJsonRootNode object)
    {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(KITHierarchy object)
    {
        return fromObject(object).toString();
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    public static KITHierarchy toObject(
        SCRATCHJsonNode node
    )
    {
        if (node == null) return null;
        final KITHierarchyImpl instance = new KITHierarchyImpl();
        // The "sections" array goes through SectionExcerptMapper.toList, so whatever that returns
        // for an absent array becomes the field value.
        instance.setSections(
            SectionExcerptMapper.toList(node.getJsonArray("sections"))
        );
        // applyDefaults returns this, so the filled instance itself is returned.
        return instance.applyDefaults();
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static List<KITHierarchy> toList(
        SCRATCHJsonArray array
    )
    {
        if (array == null) return null;
        final List<KITHierarchy> list = new ArrayList<KITHierarchy>();
        // Adds one entry per node in array order, with a null node giving a null entry. The list
        // is returned read-only.
        for (int i = 0; i < array.size(); i++)
        {
            list.add(KITHierarchyMapper.toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("Guava")
    @Nullable
    public static SCRATCHJsonNode fromObject(KITHierarchy instance)
    {
        // Builds into a new mutable node from the configured factory.
        return fromObject(
            instance,
            SCRATCHConfiguration.jsonFactory().newMutableJsonNode()
        );
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonNode fromObject(
        KITHierarchy instance,
        SCRATCHMutableJsonNode node
    )
    {
        // The node check comes before the null-instance return. A null instance returns null and
        // leaves node untouched.
        Validate.notNull(node);
        if (instance == null) return null;
        // Writes under the same "sections" key that toObject reads. A null sections list is passed
        // to SectionExcerptMapper.fromList as is.
        node.setJsonArray(
            "sections",
            SectionExcerptMapper.fromList(instance.sections())
        );
        return node;
    }

    @SuppressWarnings({ "Guava", "NullableProblems" })
    @Nullable
    public static SCRATCHJsonArray fromList(List<KITHierarchy> list)
    {
        if (list == null) return null;
        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Entries are written in order. For a null entry fromObject returns null, and addNode
        // receives that null.
        for (final KITHierarchy instance: list)
        {
            array.addNode(KITHierarchyMapper.fromObject(instance));
        }
        return array;
    }

    @SuppressWarnings("NullableProblems")
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITHierarchy>>
    {
        /**
         * Reads the root as an array and maps each element with toObject.
         */
        @Override
        public List<KITHierarchy> mapObject(SCRATCHJsonRootNode object)
        {
            return KITHierarchyMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<KITHierarchy> object)
        {
            return KITHierarchyMapper.fromList(object).toString();
        }
    }
}

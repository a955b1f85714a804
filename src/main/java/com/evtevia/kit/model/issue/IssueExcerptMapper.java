/*
 * Converts issue excerpts to and from JSON nodes, one object or a whole array. Reading builds an
 * IssueExcerptImpl field by field, fills default maps, then validates required fields; writing
 * puts the same keys back. Two static map serializers, shared by every call, handle the "locales"
 * and "prices" objects. ListMapper reuses the static list methods for array bodies.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.LinksMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueExcerptMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IssueExcerpt> {

    private static StringMapSerializer stringMapSerializer = new StringMapSerializer();
    private static IssueLocalesMapSerializer issueLocalesMapSerializer = new IssueLocalesMapSerializer();

    @Override
    public IssueExcerpt mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(IssueExcerpt value) {
        return fromObject(value).toString();
    }

    public static IssueExcerpt toObject(SCRATCHJsonNode node) {
        // A null node yields null rather than an exception; toList passes each array element
        // through this path.
        if (node == null) {
            return null;
        }

        IssueExcerptImpl instance = new IssueExcerptImpl();
        instance.setId(node.getNullableString("id"));
        // The JSON key is "issue_type" while the model field is type; the key is matched against
        // IssueType.values() with null passed as the fallback.
        instance.setType(SCRATCHKeyTypeMapper.fromKey(node.getString("issue_type"), IssueType.values(), null));
        instance.setLinks(LinksMapper.toObject(node.getJsonNode("links")));
        instance.setLocales(issueLocalesMapSerializer.deserialize(node, "locales"));
        instance.setPrices(stringMapSerializer.deserialize(node, "prices"));
        // Defaults must come before validateNonnull, so absent locales or prices become empty maps
        // and only a missing id or type throws.
        instance.applyDefaults();

        return instance.validateNonnull();
    }

    public static List<IssueExcerpt> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<IssueExcerpt> list = new ArrayList<IssueExcerpt>();
        for (int i = 0; i < array.size(); i++) {
            list.add(IssueExcerptMapper.toObject(array.getNode(i)));
        }

        // Wrapped unmodifiable, so callers cannot add to or remove from the decoded list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(IssueExcerpt value) {
        return fromObject(value, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(IssueExcerpt value, SCRATCHMutableJsonNode result) {
        // The target node is checked before the null value test, so a null target fails even when
        // value is null.
        Validate.notNull(result);
        if (value == null) {
            return null;
        }

        result.setString("id", value.id());
        // Writes the type's key, the reverse of the fromKey lookup in toObject, so a round trip
        // keeps the same "issue_type" string.
        result.setString("issue_type", value.type().getKey());
        result.setJsonNode("links", LinksMapper.fromObject(value.links()));
        issueLocalesMapSerializer.serialize(result, "locales", value.locales());
        stringMapSerializer.serialize(result, "prices", value.prices());
        return result;
    }

    public static SCRATCHJsonArray fromList(List<IssueExcerpt> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (IssueExcerpt element : list) {
            // Each element is written into its own new node.
            array.addNode(IssueExcerptMapper.fromObject(element));
        }

        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IssueExcerpt>> {
        @Override
        public List<IssueExcerpt> mapObject(SCRATCHJsonRootNode rootNode) {
            return IssueExcerptMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<IssueExcerpt> list) {
            return IssueExcerptMapper.fromList(list).toString();
        }
    }

}

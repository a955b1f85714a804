/*
 * Translates Issue to and from JSON, handing nested values to the section, organization and links
 * mappers and the two map-valued fields to dedicated serializers. toObject fills a blank
 * IssueImpl, then runs applyDefaults before validateNonnull, so only fields that no default fills
 * can fail validation. fromObject writes the same keys back. toList, fromList and ListMapper
 * extend this to arrays, and the instance methods adapt it to the framework's root-node mapping.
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
import com.evtevia.kit.model.OrganizationMapper;
import com.evtevia.kit.model.section.SectionMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Issue> {
    /**
     * One shared instance of each serializer serves every call; StringMapSerializer keeps no
     * fields, so sharing it carries no state between calls.
     */
    private static StringMapSerializer stringMapSerializer = new StringMapSerializer();
    private static IssueLocalesMapSerializer issueLocalesMapSerializer = new IssueLocalesMapSerializer();
    @Override
    public Issue mapObject(SCRATCHJsonRootNode node) {
        return IssueMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(Issue object) {
        return IssueMapper.fromObject(object).toString();
    }

    public static Issue toObject(SCRATCHJsonNode json) {
        if (json == null) return null;
        IssueImpl instance = new IssueImpl();
        instance.setRootSection(SectionMapper.toObject(json.getJsonNode("root_section")));
        instance.setOrganization(OrganizationMapper.toObject(json.getJsonNode("organization")));
        instance.setId(json.getNullableString("id"));
        // issue_type is read with getString rather than getNullableString and matched against each
        // IssueType key, so "pdf" maps to PDF.
        instance.setType(SCRATCHKeyTypeMapper.fromKey(json.getString("issue_type"), IssueType.values(), null));
        instance.setLinks(LinksMapper.toObject(json.getJsonNode("links")));
        // Both serializers read the named child object themselves. Prices keys come back
        // lower-cased, so "EUR" is stored as "eur".
        instance.setLocales(issueLocalesMapSerializer.deserialize(json, "locales"));
        instance.setPrices(stringMapSerializer.deserialize(json, "prices"));
        return instance.applyDefaults().validateNonnull();
    }

    /**
     * Converts in index order and returns an unmodifiable list; a null array gives null.
     */
    public static List<Issue> toList(SCRATCHJsonArray jsonNode) {
        if (jsonNode == null) return null;
        List<Issue> list = new ArrayList<>();
        for (int i = 0; i < jsonNode.size(); i++) {
            list.add(toObject(jsonNode.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(Issue object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * json is checked before object, so a null json throws even for a null issue; a null issue
     * returns null and leaves json untouched.
     */
    public static SCRATCHJsonNode fromObject(Issue object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);
        if (object == null) return null;
        json.setJsonNode("root_section", SectionMapper.fromObject(object.rootSection()));
        json.setJsonNode("organization", OrganizationMapper.fromObject(object.organization()));
        json.setString("id", object.id());
        // Writes the enum key, so SPECIAL becomes "special", the same string toObject reads back.
        json.setString("issue_type", object.type().getKey());
        json.setJsonNode("links", LinksMapper.fromObject(object.links()));
        // Unlike the nested mappers, the serializers write straight into json under the given key
        // instead of returning a node.
        issueLocalesMapSerializer.serialize(json, "locales", object.locales());
        stringMapSerializer.serialize(json, "prices", object.prices());
        return json;
    }

    /**
     * Each issue is written into its own fresh node.
     */
    public static SCRATCHJsonArray fromList(List<Issue> list) {
        if (list == null) return null;
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Issue item : list) {
            jsonArray.addNode(fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Issue>> {
        @Override
        public List<Issue> mapObject(SCRATCHJsonRootNode node) {
            return IssueMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<Issue> objects) {
            return IssueMapper.fromList(objects).toString();
        }
    }
}

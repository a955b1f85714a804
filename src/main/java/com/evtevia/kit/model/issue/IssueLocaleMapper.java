/*
 * Translates IssueLocale to and from JSON objects with the keys name, pdf_url and
 * pdf_thumbnail_url. The static toObject and fromObject do the field work, and toList and fromList
 * apply them to each element. mapObject, objectToString and ListMapper wrap them for the
 * framework's root-node mapping.
 */
package com.evtevia.kit.model.issue;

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

public class IssueLocaleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IssueLocale> {
    @Override
    public IssueLocale mapObject(SCRATCHJsonRootNode node) {
        return IssueLocaleMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(IssueLocale object) {
        return IssueLocaleMapper.fromObject(object).toString();
    }

    /**
     * A null node yields null, and absent keys read as null. applyDefaults then fills the name
     * before validateNonnull, which throws SCRATCHModelNullFieldException only if the name is
     * still null.
     */
    public static IssueLocale toObject(SCRATCHJsonNode json) {
        if (json == null) return null;
        IssueLocaleImpl instance = new IssueLocaleImpl();
        instance.setName(json.getNullableString("name"));
        instance.setPdfUrl(json.getNullableString("pdf_url"));
        instance.setPdfThumbnailUrl(json.getNullableString("pdf_thumbnail_url"));
        return instance.applyDefaults().validateNonnull();
    }

    /**
     * Elements are converted in index order and the returned list is unmodifiable; a null array
     * gives null rather than an empty list.
     */
    public static List<IssueLocale> toList(SCRATCHJsonArray jsonNode) {
        if (jsonNode == null) return null;
        List<IssueLocale> list = new ArrayList<>();
        for (int i = 0; i < jsonNode.size(); i++) {
            list.add(toObject(jsonNode.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(IssueLocale object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * json is checked before object, so a null json throws even when object is null; a null object
     * returns null and leaves json unchanged.
     */
    public static SCRATCHJsonNode fromObject(IssueLocale object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);
        if (object == null) return null;
        json.setString("name", object.name());
        json.setString("pdf_url", object.pdfUrl());
        json.setString("pdf_thumbnail_url", object.pdfThumbnailUrl());
        return json;
    }

    /**
     * Each element gets its own fresh node from fromObject(item), so the array never shares nodes
     * between items.
     */
    public static SCRATCHJsonArray fromList(List<IssueLocale> list) {
        if (list == null) return null;
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (IssueLocale item : list) {
            jsonArray.addNode(fromObject(item));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IssueLocale>> {
        @Override
        public List<IssueLocale> mapObject(SCRATCHJsonRootNode node) {
            return IssueLocaleMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<IssueLocale> objects) {
            return IssueLocaleMapper.fromList(objects).toString();
        }
    }
}

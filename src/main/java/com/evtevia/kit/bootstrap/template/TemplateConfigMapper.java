/*
 * Converts TemplateConfig objects to and from JSON nodes, one at a time or as lists, and serves as
 * the HTTP mapper that reads a JSON root object into a config. The static helpers do the field
 * work: toObject and toList read, and fromObject and fromList write, using the keys templateName,
 * templateFilePath and styleFilePaths. The nested ListMapper does the same for a JSON root that is
 * an array.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TemplateConfig> {

    public TemplateConfigMapper() {
        super();
    }

    @Override
    public TemplateConfig mapObject(SCRATCHJsonRootNode object) {
        // Reads the root as an object and leaves the field conversion to toObject.
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(TemplateConfig object) {
        return fromObject(object).toString();
    }

    static public TemplateConfig toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        TemplateConfigImpl item = new TemplateConfigImpl();
        // A missing name or path key gives null rather than an error, because the nullable getter
        // is used.
        item.setTemplateName(jsonNode.getNullableString("templateName"));
        item.setTemplateFilePath(jsonNode.getNullableString("templateFilePath"));
        item.setStyleFilePaths(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getJsonArray("styleFilePaths")));
        // The returned value is not needed, since applyDefaults hands back this same instance
        // unchanged.
        item.applyDefaults();

        return item;
    }

    static public List<TemplateConfig> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<TemplateConfig> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // A null node here yields a null entry, because toObject maps null to null.
            items.add(TemplateConfigMapper.toObject(jsonArray.getNode(i)));
        }

        // Callers get a read-only list and must copy it before adding or removing entries.
        return Collections.unmodifiableList(items);
    }

    static public SCRATCHJsonNode fromObject(TemplateConfig item) {
        return TemplateConfigMapper.fromObject(item, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    static public SCRATCHJsonNode fromObject(TemplateConfig item, SCRATCHMutableJsonNode json) {
        // The target node is checked before the item, so a null node fails even when the item is
        // null.
        Validate.notNull(json);
        if (item == null) {
            return null;
        }

        json.setString("templateName", item.templateName());
        json.setString("templateFilePath", item.templateFilePath());
        json.setJsonArray("styleFilePaths", SCRATCHJsonMapperImpl.stringListToJsonArray(item.styleFilePaths()));

        return json;
    }

    static public SCRATCHJsonArray fromList(List<TemplateConfig> set) {
        if (set == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (TemplateConfig item : set) {
            jsonArray.addNode(TemplateConfigMapper.fromObject(item));
        }

        return jsonArray;
    }

    static public class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TemplateConfig>> {

        public ListMapper() {
            super();
        }

        @Override
        public List<TemplateConfig> mapObject(SCRATCHJsonRootNode object) {
            return TemplateConfigMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<TemplateConfig> object) {
            return TemplateConfigMapper.fromList(object).toString();
        }
    }
}

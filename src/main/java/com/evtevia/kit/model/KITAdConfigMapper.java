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

@SuppressWarnings({"unused", "Convert2Lambda"})
@javax.annotation.Generated(value = "com.dralanor.scratch.mapper.SCRATCHModelMapperFileWriter")
public class KITAdConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAdConfig> {
    @Override
    public KITAdConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return KITAdConfigMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITAdConfig object) {
        return KITAdConfigMapper.fromObject(object).toString();
    }

    public static KITAdConfig toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        KITAdConfigImpl instance = new KITAdConfigImpl();
        instance.setMostPopular(KITAdTemplateMapper.toObject(jsonNode.getJsonNode("mostPopular")));
        instance.setBreakingNews(KITAdTemplateMapper.toObject(jsonNode.getJsonNode("breakingNews")));
        instance.setArticleDynamic(KITAdTemplateMapper.toObject(jsonNode.getJsonNode("articleDynamic")));
        return instance.applyDefaults();
    }

    public static List<KITAdConfig> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<KITAdConfig> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITAdConfig object) {
        return KITAdConfigMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITAdConfig object, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }

        jsonNode.setJsonNode("mostPopular", KITAdTemplateMapper.fromObject(object.mostPopular()));
        jsonNode.setJsonNode("breakingNews", KITAdTemplateMapper.fromObject(object.breakingNews()));
        jsonNode.setJsonNode("articleDynamic", KITAdTemplateMapper.fromObject(object.articleDynamic()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<KITAdConfig> objects) {
        if (objects == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITAdConfig kITAdConfig : objects) {
            array.addNode(fromObject(kITAdConfig));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITAdConfig>> {
        @Override
        public List<KITAdConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            return KITAdConfigMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITAdConfig> object) {
            return KITAdConfigMapper.fromList(object).toString();
        }
    }
}

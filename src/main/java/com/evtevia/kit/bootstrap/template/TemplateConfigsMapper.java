/*
 * Converts TemplateConfigs to and from JSON in both directions. Reading goes from mapObject to
 * toObject, which fills a TemplateConfigsImpl from four array keys and then calls applyDefaults.
 * Each array is handed to TemplateConfigMapper or TemplateConstMapper. Writing goes from
 * objectToString to fromObject, which writes the same four keys back. toList and fromList repeat
 * the single-object step for each element, the nested ListMapper exposes them for a JSON array
 * root, and the static methods keep no state.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateConfigsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TemplateConfigs> {
  @Override
  public TemplateConfigs mapObject(SCRATCHJsonRootNode rootNode) {
    return toObject(rootNode.getObject());
  }
  
  @Override
  public String objectToString(TemplateConfigs object) {
    // The object must be non-null here, because the node returned by fromObject is dereferenced
    // directly.
    return fromObject(object).toString();
  }

  /**
   * Returns null for a null node, so a missing nested object stays null rather than becoming an
   * empty model.
   */
  public static TemplateConfigs toObject(SCRATCHJsonNode json) {
    if (json == null) return null;
  
    TemplateConfigsImpl model = new TemplateConfigsImpl();
  
    model.setTabletTemplates(TemplateConfigMapper.toList(json.getJsonArray("tabletTemplates")));
    model.setPhoneTemplates(TemplateConfigMapper.toList(json.getJsonArray("phoneTemplates")));
    model.setGenericTemplates(TemplateConfigMapper.toList(json.getJsonArray("genericTemplates")));
    model.setTemplateConsts(TemplateConstMapper.toList(json.getJsonArray("templateConsts")));
  
    // Runs after all four setters, so any defaults it applies see the values already read from
    // JSON.
    model.applyDefaults();
  
    return model;
  }

  /**
   * A null node at index i gives a null entry, because toObject returns null for it. The result is
   * unmodifiable, so callers can't add or remove configs.
   */
  public static List<TemplateConfigs> toList(SCRATCHJsonArray json) {
    if (json == null) return null;
  
    List<TemplateConfigs> result = new ArrayList<TemplateConfigs>();
    for (int i = 0; i < json.size(); i++) {
      result.add(toObject(json.getNode(i)));
    }
    return Collections.unmodifiableList(result);
  }

  public static SCRATCHJsonNode fromObject(TemplateConfigs object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(TemplateConfigs object, SCRATCHMutableJsonNode json) {
    // The target node is checked before the null-object test, so a null json fails even when
    // object is null.
    Validate.notNull(json);
    if (object == null) return null;

    
    json.setJsonArray("tabletTemplates", TemplateConfigMapper.fromList(object.tabletTemplates()));
    json.setJsonArray("phoneTemplates", TemplateConfigMapper.fromList(object.phoneTemplates()));
    json.setJsonArray("genericTemplates", TemplateConfigMapper.fromList(object.genericTemplates()));
    json.setJsonArray("templateConsts", TemplateConstMapper.fromList(object.templateConsts()));

    return json;
  }

  public static SCRATCHJsonArray fromList(List<TemplateConfigs> object) {
    if (object == null) return null;
  
    SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    // Elements are written in list order, so the JSON array keeps the input order.
    for (TemplateConfigs config : object) {
      result.addNode(fromObject(config));
    }
    return result;
  }

  /**
   * Same mapping for a JSON document whose root is an array of config objects rather than a single
   * object.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TemplateConfigs>> {
    @Override
    public List<TemplateConfigs> mapObject(SCRATCHJsonRootNode rootNode) {
      return TemplateConfigsMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<TemplateConfigs> object) {
      return TemplateConfigsMapper.fromList(object).toString();
    }
  }
}

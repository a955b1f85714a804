/*
 * Converts TemplateConst to and from a JSON object with the string keys constName and
 * resourceFile. Reading creates a TemplateConstImpl, sets both fields from nullable string lookups
 * and calls applyDefaults. Writing copies the two accessors into a mutable node. toList and
 * fromList apply the same step to each array element, and TemplateConfigsMapper calls them for its
 * templateConsts array.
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

public class TemplateConstMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TemplateConst> {
  @Override
  public TemplateConst mapObject(SCRATCHJsonRootNode rootNode) {
    return toObject(rootNode.getObject());
  }
  
  @Override
  public String objectToString(TemplateConst object) {
    return fromObject(object).toString();
  }

  public static TemplateConst toObject(SCRATCHJsonNode json) {
    if (json == null) return null;
  
    TemplateConstImpl model = new TemplateConstImpl();
  
    // Both lookups use the nullable getter, so either field may end up null.
    model.setConstName(json.getNullableString("constName"));
    model.setResourceFile(json.getNullableString("resourceFile"));
  
    model.applyDefaults();
  
    return model;
  }

  public static List<TemplateConst> toList(SCRATCHJsonArray json) {
    if (json == null) return null;
  
    List<TemplateConst> result = new ArrayList<TemplateConst>();
    for (int i = 0; i < json.size(); i++) {
      result.add(toObject(json.getNode(i)));
    }
    // The returned list is read-only, and a null node at any index becomes a null entry.
    return Collections.unmodifiableList(result);
  }

  public static SCRATCHJsonNode fromObject(TemplateConst object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(TemplateConst object, SCRATCHMutableJsonNode json) {
    // Rejects a null target first, then returns null for a null object without writing anything to
    // json.
    Validate.notNull(json);
    if (object == null) return null;

    
    json.setString("constName", object.constName());
    json.setString("resourceFile", object.resourceFile());

    return json;
  }

  public static SCRATCHJsonArray fromList(List<TemplateConst> object) {
    if (object == null) return null;
  
    // A fresh array is built on each call, and elements keep the input list's order.
    SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (TemplateConst config : object) {
      result.addNode(fromObject(config));
    }
    return result;
  }

  /**
   * Handles a document whose root is a JSON array of constants.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TemplateConst>> {
    @Override
    public List<TemplateConst> mapObject(SCRATCHJsonRootNode rootNode) {
      return TemplateConstMapper.toList(rootNode.getArray());
    }

    @Override
    public String objectToString(List<TemplateConst> object) {
      return TemplateConstMapper.fromList(object).toString();
    }
  }
}

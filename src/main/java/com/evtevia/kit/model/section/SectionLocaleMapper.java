/*
 * Converts SectionLocale values to and from SCRATCH JSON nodes using the keys name, description,
 * slug and visual. The conversion is available as static helpers and as a bidirectional mapper for
 * single objects, and ListMapper does the same for JSON arrays. Reading builds a SectionLocaleImpl
 * field by field and hands visual to KITVisualMapper, and writing fills a mutable node in the same
 * way. Null input gives null at the object and list level.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.KITVisualMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionLocaleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SectionLocale> {

  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<SectionLocale>> {

    @Override
    public List<SectionLocale> mapObject(final SCRATCHJsonRootNode jsonNode) {
      return SectionLocaleMapper.toList(jsonNode.getArray());
    }

    /**
     * fromList returns null for a null list, so a null argument makes the toString call throw
     * NullPointerException.
     */
    @Override
    public String objectToString(final List<SectionLocale> object) {
      return SectionLocaleMapper.fromList(object).toString();
    }
  }

  public SectionLocaleMapper() {
  }

  @Override
  public SectionLocale mapObject(final SCRATCHJsonRootNode jsonNode) {
    return toObject(jsonNode.getObject());
  }

  @Override
  public String objectToString(final SectionLocale object) {
    return fromObject(object).toString();
  }

  public static SectionLocale toObject(final SCRATCHJsonNode jsonNode) {
    if (jsonNode == null) {
      return null;
    }
    SectionLocaleImpl object = new SectionLocaleImpl();
    // name
    object.setName(jsonNode.getNullableString("name"));
    // description
    object.setDescription(jsonNode.getNullableString("description"));
    // slug
    object.setSlug(jsonNode.getNullableString("slug"));
    // visual
    object.setVisual(KITVisualMapper.toObject(jsonNode.getJsonNode("visual")));
    // applyDefaults only returns this for SectionLocaleImpl, so this call leaves the object
    // unchanged.
    object.applyDefaults();
    return object;
  }

  public static List<SectionLocale> toList(final SCRATCHJsonArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }
    List<SectionLocale> list = new ArrayList<>();
    for (int i=0; i < jsonArray.size(); i++) {
      list.add(toObject(jsonArray.getNode(i)));
    }
    // The result is wrapped unmodifiable. Any null node returned by getNode becomes a null
    // element, because toObject returns null for it.
    return Collections.unmodifiableList(list);
  }

  public static SCRATCHJsonNode fromObject(final SectionLocale object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(final SectionLocale object, final SCRATCHMutableJsonNode finalJsonNode) {
    // The node is checked before the object, so a null node fails Validate even when object is
    // null. A null object returns null and leaves the node untouched.
    Validate.notNull(finalJsonNode);
    if (object == null) {
      return null;
    }
    // name
    finalJsonNode.setString("name", object.name());
    // description
    finalJsonNode.setString("description", object.description());
    // slug
    finalJsonNode.setString("slug", object.slug());
    // visual
    finalJsonNode.setJsonNode("visual", KITVisualMapper.fromObject(object.visual()));
    return finalJsonNode;
  }

  public static SCRATCHJsonArray fromList(final List<SectionLocale> object) {
    if (object == null) {
      return null;
    }
    SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
    for (SectionLocale objectElement : object) {
      // Each element gets its own fresh node. For a null element fromObject returns null, and that
      // null is what addNode receives.
      jsonArray.addNode(fromObject(objectElement));
    }
    return jsonArray;
  }
}

package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.LocalizedMapBaseSerializer;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Plugs ContentLocale into LocalizedMapBaseSerializer: each map value is a JSON object read with
 * ContentLocaleMapper.toObject and written with fromObject under its key.
 */
@ParametersAreNonnullByDefault
public class ContentLocalesMapSerializer extends LocalizedMapBaseSerializer<ContentLocale> {
  @Nullable
  @Override
  protected Map<String, ContentLocale> defaultValue() {
    // Returns the shared empty map, so callers cannot add to the default.
    return Collections.emptyMap();
  }

  @Override
  protected boolean isTypeValid(SCRATCHJsonNode.Type type) {
    // Only OBJECT nodes count as valid values.
    return type == SCRATCHJsonNode.Type.OBJECT;
  }

  @Override
  protected ContentLocale valueFromNode(SCRATCHJsonNode node, String key) {
    return ContentLocaleMapper.toObject(node.getJsonNode(key));
  }

  @Override
  protected void updateNode(SCRATCHMutableJsonNode node, String key, ContentLocale value) {
    node.setJsonNode(key, ContentLocaleMapper.fromObject(value));
  }
}

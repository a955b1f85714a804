/*
 * Describes each of the seven author properties by property name, getter name, setter name and
 * value class, and passes that list to the base meta class together with the object and two flags.
 * The entries follow the field order of KITAuthorImpl.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITAuthorMeta extends SCRATCHBaseModelMeta<KITAuthorImpl> {

  public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>("name", "name", "setName", String.class);
  
  
  public static final SCRATCHModelProperty<String> source = new SCRATCHModelProperty<>("source", "source", "setSource", String.class);
  
  
  public static final SCRATCHModelProperty<String> location = new SCRATCHModelProperty<>("location", "location", "setLocation", String.class);
  
  
  /**
   * Generic types are erased at runtime, so contacts and description are registered with the raw
   * List and Map classes.
   */
  public static final SCRATCHModelProperty<List<KITAuthorContact>> contacts = new SCRATCHModelProperty<>("contacts", "contacts", "setContacts", List.class);
  
  
  public static final SCRATCHModelProperty<Map<String,String>> description = new SCRATCHModelProperty<>("description", "description", "setDescription", Map.class);
  
  
  public static final SCRATCHModelProperty<String> imageUrl = new SCRATCHModelProperty<>("imageUrl", "imageUrl", "setImageUrl", String.class);
  
  
  public static final SCRATCHModelProperty<String> coverUrl = new SCRATCHModelProperty<>("coverUrl", "coverUrl", "setCoverUrl", String.class);
  
  /**
   * Unmodifiable, because this one list is handed to every KITAuthorMeta instance.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields =
    Collections.unmodifiableList(Arrays.asList(
      name,
      source,
      location,
      contacts,
      description,
      imageUrl,
      coverUrl
    ));

  public KITAuthorMeta(KITAuthorImpl object_, boolean includeNulls, boolean attemptCopy) {
    super(object_, includeNulls, attemptCopy, propertyFields);
  }

}

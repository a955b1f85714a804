/*
 * Describes the fields of ContentListItemViewModelBase for SCRATCHBaseModelMeta. Each static
 * PropertyField pairs a field name with the names of its getter and setter and its value class.
 * The base model uses these same objects as keys in getField, updateField and transaction puts.
 * The fixed list of them all is handed to the superclass whenever a model builds its meta.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContentListItemViewModelMeta extends SCRATCHBaseModelMeta<ContentListItemViewModelBase> {
  /**
   * Arguments are field name, getter name, setter name and value class. The two method-name
   * strings must match the methods of ContentListItemViewModelBase exactly.
   */
  public static final PropertyField<Component> image = new PropertyField<>("image", "getImage", "setImage", Component.class);
  public static final PropertyField<HtmlLabelComponent> title = new PropertyField<>("title", "getTitle", "setTitle", HtmlLabelComponent.class);
  public static final PropertyField<HtmlLabelComponent> channel = new PropertyField<>("channel", "getChannel", "setChannel", HtmlLabelComponent.class);
  public static final PropertyField<HtmlLabelComponent> lead = new PropertyField<>("lead", "getLead", "setLead", HtmlLabelComponent.class);
  public static final PropertyField<HtmlLabelComponent> sectionName = new PropertyField<>("sectionName", "getSectionName", "setSectionName", HtmlLabelComponent.class);
  public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
  public static final PropertyField<LabelComponent> date = new PropertyField<>("date", "getDate", "setDate", LabelComponent.class);
  public static final PropertyField<ImageComponent> sectionImage = new PropertyField<>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
  public static final PropertyField<Action> tapAction = new PropertyField<>("tapAction", "getTapAction", "setTapAction", Action.class);
  public static final PropertyField<ImageComponent> videoPlayImage = new PropertyField<>("videoPlayImage", "getVideoPlayImage", "setVideoPlayImage", ImageComponent.class);
  public static final PropertyField<String> photoCount = new PropertyField<>("photoCount", "getPhotoCount", "setPhotoCount", String.class);
  public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
  public static final PropertyField<String> titleText = new PropertyField<>("titleText", "getTitleText", "setTitleText", String.class);
  public static final PropertyField<ImageComponent> badge = new PropertyField<>("badge", "getBadge", "setBadge", ImageComponent.class);
  public static final PropertyField<MetadataViewModel> metadata = new PropertyField<>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
  public static final PropertyField<ComponentRGBColor> imageBackgroundColor = new PropertyField<>("imageBackgroundColor", "getImageBackgroundColor", "setImageBackgroundColor", ComponentRGBColor.class);
  /**
   * The getter name here is headerStyle rather than getHeaderStyle, matching the base model's
   * method.
   */
  public static final PropertyField<HeaderStyleViewModel> headerStyle = new PropertyField<>("headerStyle", "headerStyle", "setHeaderStyle", HeaderStyleViewModel.class);

  /**
   * Lists all seventeen fields in declaration order and cannot be modified. It is built after the
   * fields above during static initialization, so any new field must be declared before this line
   * and added here, or it would be missing or null in the list.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(image, title, channel, lead, sectionName, sectionColor, date, sectionImage, tapAction, videoPlayImage, photoCount, templateName, titleText, badge, metadata, imageBackgroundColor, headerStyle));

  /**
   * Passes the model, tracked and validateNonnullMode through unchanged, together with the shared
   * field list. The base model passes true and false.
   */
  public ContentListItemViewModelMeta(ContentListItemViewModelBase model, boolean tracked, boolean validateNonnullMode) {
    super(model, tracked, validateNonnullMode, propertyFields);
  }
}

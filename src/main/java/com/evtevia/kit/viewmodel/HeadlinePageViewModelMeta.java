/*
 * Declares the property keys of a headline page model. Each PropertyField pairs a field name with
 * getter and setter names and a value class. The constructor passes the model, its two flags and
 * the shared key list to SCRATCHBaseModelMeta. HeadlinePageViewModelBase reads and writes every
 * field through these same keys.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HeadlinePageViewModelMeta extends SCRATCHBaseModelMeta<HeadlinePageViewModelBase> {

    /**
     * Accessor strings match the method names in HeadlinePageViewModelBase, so renaming a method
     * there means changing its string here too.
     */
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> sectionDarkColor = new PropertyField<>("sectionDarkColor", "getSectionDarkColor", "setSectionDarkColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> sectionLightColor = new PropertyField<>("sectionLightColor", "getSectionLightColor", "setSectionLightColor", ComponentRGBColor.class);
    public static final PropertyField<LabelComponent> channelTitle = new PropertyField<>("channelTitle", "getChannelTitle", "setChannelTitle", LabelComponent.class);
    public static final PropertyField<LabelComponent> sectionTitle = new PropertyField<>("sectionTitle", "getSectionTitle", "setSectionTitle", LabelComponent.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead = new PropertyField<>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<Component> image = new PropertyField<>("image", "getImage", "setImage", Component.class);
    public static final PropertyField<ImageComponent> contentTypeIcon = new PropertyField<>("contentTypeIcon", "getContentTypeIcon", "setContentTypeIcon", ImageComponent.class);
    public static final PropertyField<String> imageWidth = new PropertyField<>("imageWidth", "getImageWidth", "setImageWidth", String.class);
    public static final PropertyField<String> imageStyle = new PropertyField<>("imageStyle", "getImageStyle", "setImageStyle", String.class);
    public static final PropertyField<String> imageBackgroundColor = new PropertyField<>("imageBackgroundColor", "getImageBackgroundColor", "setImageBackgroundColor", String.class);
    /**
     * The getter string is "onTap", not "getOnTap", because the model's getter for this field is
     * named onTap.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "onTap", "setOnTap", Action.class);
    /**
     * Holds all thirteen keys in declaration order as a read-only list, so adding to it at run
     * time throws UnsupportedOperationException, and a new key must be added here as well. It is
     * declared after the keys because static fields initialize in textual order; placed earlier,
     * it would hold nulls.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(sectionColor, sectionDarkColor, sectionLightColor, channelTitle, sectionTitle, title, lead, image, contentTypeIcon, imageWidth, imageStyle, imageBackgroundColor, onTap));
    public HeadlinePageViewModelMeta(HeadlinePageViewModelBase model, boolean observationEnabled, boolean cancelAndReplace) {
        super(model, observationEnabled, cancelAndReplace, propertyFields);
    }
}

/*
 * Declares a typed key for every field of the article view model. Each key pairs a property name
 * with two accessor method names and the value class. The keys are gathered into one fixed,
 * ordered list that every meta instance passes to SCRATCHBaseModelMeta, together with the model
 * and its two flags.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectableArticleViewModelMeta extends SCRATCHBaseModelMeta<SelectableArticleViewModelBase> {
    /**
     * The strings follow the accessor names on SelectableArticleViewModelBase. The class argument
     * gives the key's value type at runtime, which the generic parameter alone cannot provide.
     */
    public static final PropertyField<ViewComponent> container =  new PropertyField<ViewComponent>("container", "getContainer", "setContainer", ViewComponent.class);
    public static final PropertyField<ViewComponent> imageBackground =  new PropertyField<ViewComponent>("imageBackground", "getImageBackground", "setImageBackground", ViewComponent.class);
    public static final PropertyField<String> titleLeftMargin =  new PropertyField<String>("titleLeftMargin", "getTitleLeftMargin", "setTitleLeftMargin", String.class);
    public static final PropertyField<Boolean> selected =  new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> templateName =  new PropertyField<String>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<Component> image =  new PropertyField<Component>("image", "getImage", "setImage", Component.class);
    public static final PropertyField<HtmlLabelComponent> title =  new PropertyField<HtmlLabelComponent>("title", "getTitle", "setTitle", HtmlLabelComponent.class);
    public static final PropertyField<HtmlLabelComponent> channel =  new PropertyField<HtmlLabelComponent>("channel", "getChannel", "setChannel", HtmlLabelComponent.class);
    public static final PropertyField<HtmlLabelComponent> lead =  new PropertyField<HtmlLabelComponent>("lead", "getLead", "setLead", HtmlLabelComponent.class);
    public static final PropertyField<HtmlLabelComponent> sectionName =  new PropertyField<HtmlLabelComponent>("sectionName", "getSectionName", "setSectionName", HtmlLabelComponent.class);
    public static final PropertyField<ComponentRGBColor> sectionColor =  new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<LabelComponent> date =  new PropertyField<LabelComponent>("date", "getDate", "setDate", LabelComponent.class);
    public static final PropertyField<ImageComponent> sectionImage =  new PropertyField<ImageComponent>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<Action> tapAction =  new PropertyField<Action>("tapAction", "getTapAction", "setTapAction", Action.class);
    public static final PropertyField<ImageComponent> videoPlayImage =  new PropertyField<ImageComponent>("videoPlayImage", "getVideoPlayImage", "setVideoPlayImage", ImageComponent.class);
    public static final PropertyField<String> photoCount =  new PropertyField<String>("photoCount", "getPhotoCount", "setPhotoCount", String.class);
    public static final PropertyField<String> titleText =  new PropertyField<String>("titleText", "getTitleText", "setTitleText", String.class);
    public static final PropertyField<ImageComponent> badge =  new PropertyField<ImageComponent>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata =  new PropertyField<MetadataViewModel>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<ComponentRGBColor> imageBackgroundColor =  new PropertyField<ComponentRGBColor>("imageBackgroundColor", "getImageBackgroundColor", "setImageBackgroundColor", ComponentRGBColor.class);
    /**
     * The getter name is "headerStyle", not "getHeaderStyle", matching the unprefixed getter on
     * the model.
     */
    public static final PropertyField<HeaderStyleViewModel> headerStyle =  new PropertyField<HeaderStyleViewModel>("headerStyle", "headerStyle", "setHeaderStyle", HeaderStyleViewModel.class);

    /**
     * Static initializers run in textual order, so this list must stay below the 21 key
     * declarations; moving it above them would fill the array with nulls. The unmodifiable wrapper
     * rejects any change to the shared list, and its order matches the declaration order.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays
            .asList(new PropertyField[] { container, imageBackground, titleLeftMargin, selected, templateName, image, title, channel, lead, sectionName, sectionColor, date, sectionImage, tapAction, videoPlayImage, photoCount, titleText, badge, metadata, imageBackgroundColor, headerStyle }));

    /**
     * Every instance passes the same static field list, so only the model and the validateNonnull
     * and notify flags differ between instances.
     */
    public SelectableArticleViewModelMeta(SelectableArticleViewModelBase model, boolean validateNonnull, boolean notify) {
        super(model, validateNonnull, notify, propertyFields);
    }
}

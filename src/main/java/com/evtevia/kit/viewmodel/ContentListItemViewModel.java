/*
 * Read-only contract for one item in a content list: seventeen getters, each @Nullable, covering
 * title, lead, date, section, badge, images, template name, header style and a tap action. Several
 * text values are typed as HtmlLabelComponent or LabelComponent, while getTitleText and
 * getPhotoCount return a plain String.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import javax.annotation.Nullable;

public interface ContentListItemViewModel extends BaseViewModel {
    @Nullable
    String getPhotoCount();

    @Nullable
    MetadataViewModel getMetadata();

    @Nullable
    HtmlLabelComponent getLead();

    @Nullable
    String getTitleText();

    @Nullable
    LabelComponent getDate();

    @Nullable
    ComponentRGBColor getSectionColor();

    @Nullable
    ImageComponent getBadge();

    @Nullable
    ImageComponent getVideoPlayImage();

    @Nullable
    String getTemplateName();

    /**
     * The only getter here without a get prefix.
     */
    @Nullable
    HeaderStyleViewModel headerStyle();

    @Nullable
    HtmlLabelComponent getTitle();

    @Nullable
    HtmlLabelComponent getChannel();

    @Nullable
    HtmlLabelComponent getSectionName();

    @Nullable
    ImageComponent getSectionImage();

    /**
     * Typed as the general Component, unlike the ImageComponent getters, so an implementation may
     * return other component kinds.
     */
    @Nullable
    Component getImage();

    @Nullable
    ComponentRGBColor getImageBackgroundColor();

    @Nullable
    Action getTapAction();
}

/*
 * Declares a headline page as read-only getters: an image with its width, background colour and
 * style strings, a section title with three section colours, a content-type icon, a channel title,
 * plain title and lead strings, and an Action returned by onTap().
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

public interface HeadlinePageViewModel extends BaseViewModel {
    Component getImage();
    String getImageWidth();
    String getImageBackgroundColor();
    String getImageStyle();
    LabelComponent getSectionTitle();
    ComponentRGBColor getSectionColor();
    ComponentRGBColor getSectionLightColor();
    ComponentRGBColor getSectionDarkColor();
    ImageComponent getContentTypeIcon();
    LabelComponent getChannelTitle();
    String getTitle();
    String getLead();
    Action onTap();
}

/*
 * Declares the getters of a media item's info, the type of the page model's mediaInfo field:
 * caption, credits, alpha, color, view id, type and visibility flags.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

public interface MediaInfoViewModel extends BaseViewModel {
    Double getAlpha();
    String getCaption();
    String getCredits();
    String getCaptionAndCredits();
    ComponentRGBColor getColor();
    Integer getViewId();
    boolean isHidden();
    boolean mediaFooterSeparatorIsHidden();
    String getType();
}

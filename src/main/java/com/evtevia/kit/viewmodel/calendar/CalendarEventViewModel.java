/*
 * Read-only contract for a single calendar event view. Descriptive text and times are label view
 * models, and the title is an HTML label component. The image, section colour and tap action are
 * the only getters allowed to return null; every other getter must return an object.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface CalendarEventViewModel extends BaseViewModel {
    @Nonnull  LabelViewModel getDescription();
    @Nonnull  LabelViewModel getEndTime();
    @Nonnull   LabelViewModel getFullTime();
    @Nullable ImageComponent getImage();
    @Nonnull  LabelViewModel getLocation();
    @Nullable ComponentRGBColor getSectionColor();
    @Nonnull  LabelViewModel getStartTime();
    @Nullable Action getTapAction();
    @Nonnull LabelViewModel getTimeSlot();
    @Nonnull HtmlLabelComponent getTitle();

}

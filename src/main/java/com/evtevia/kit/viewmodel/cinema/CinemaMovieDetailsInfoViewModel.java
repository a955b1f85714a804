/*
 * Declares the read side of a movie-details info item: an image, a value label, right-margin and
 * width as strings, title and value texts, and colours for the value and the section.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaMovieDetailsInfoViewModel extends BaseViewModel {
    ImageResource getImageResource();
    LabelComponent getValueLabel();
    String getRightMargin();
    String getWidth();
    String getTitle();
    String getValue();
    ComponentRGBColor getValueColor();
    ComponentRGBColor getSectionColor();
}

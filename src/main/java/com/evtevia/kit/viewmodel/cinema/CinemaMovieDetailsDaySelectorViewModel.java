/*
 * Declares the read side of a day-selector view model: a tappable button, the day text, a section
 * colour with a darker shade, and whether the day is selected.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaMovieDetailsDaySelectorViewModel extends BaseViewModel {
    ButtonComponent getButton();
    String getDay();
    ComponentRGBColor getSectionColor();
    ComponentRGBColor getSectionColorDarker();
    boolean getSelected();
}

/*
 * Fills a day-selector view model from a day label, a tap action and a section colour. The
 * constructor builds a button that fires the action on tap, then stores it with the day and both
 * colour shades in one transaction. Setting selected updates both the model field and the button's
 * own state.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

class CinemaMovieDetailsDaySelectorViewModelImpl extends CinemaMovieDetailsDaySelectorViewModelBase {
    private final ComponentRGBColor sectionColor;
    private final ButtonComponentBase button;

    public CinemaMovieDetailsDaySelectorViewModelImpl(String day, Action selectDayAction, ComponentRGBColor sectionColor) {
        super();

        this.sectionColor = sectionColor;

        button = ButtonComponentImpl.builder()
                                    .onTap(selectDayAction)
                                    .build();

        startTransaction()
                .button(button)
                .day(day)
                .sectionColor(sectionColor)
                .sectionColorDarker(sectionColor.darker())
                .apply();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the button's own selected state in line with the model field, so observers of
        // either agree.
        button.setSelected(selected);
    }
}

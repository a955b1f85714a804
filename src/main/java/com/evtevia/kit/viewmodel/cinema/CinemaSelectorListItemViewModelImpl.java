/*
 * Wraps one cinema as a selectable list item: the constructor writes the cinema, its name, a
 * section color, a tap action and a privately built container into the item's fields in a single
 * transaction, and setSelected later recolors that same container.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.evtevia.kit.model.cinema.KITCinema;

public class CinemaSelectorListItemViewModelImpl extends CinemaSelectorListItemViewModelBase {
    private final LinearComponentImpl container = LinearComponentImpl.builder().build();

    public CinemaSelectorListItemViewModelImpl(KITCinema cinema, ComponentRGBColor color, Action action) {
        startTransaction()
                .cinema(cinema)
                .name(cinema.name())
                .sectionColorDarker(color)
                .tapAction(action)
                .container(container)
                .apply();
    }

    /**
     * Only the container's background changes, between two fixed colors; it is the same object
     * stored in the container field at construction.
     */
    public void setSelected(boolean selected) {
        container.setBackgroundColor(new ComponentRGBColor(selected ? "#e9eaef" : "#ffffff"));
    }
}

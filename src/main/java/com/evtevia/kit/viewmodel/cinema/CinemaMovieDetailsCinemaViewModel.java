/*
 * Read-only contract for a cinema entry: section color, name, address, website text, an action for
 * opening a URL, and a flex component for its versions.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaMovieDetailsCinemaViewModel extends BaseViewModel {
    ComponentRGBColor getSectionColor();

    String getName();

    String getAddress();

    String website();

    Action openUrlAction();

    FlexComponent getVersionsContent();
}

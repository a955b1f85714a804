/*
 * Read-only contract for one movie version entry: two margin strings, a section color, a version
 * name and a representations text.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaMovieDetailsCinemaVersionViewModel extends BaseViewModel {
    String getTopMargin();

    String getRightMargin();

    ComponentRGBColor getSectionColor();

    String getVersionName();

    String getRepresentations();
}

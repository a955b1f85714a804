/*
 * Fills a version view model from a movie version and a list of representation labels, in one
 * transaction started in the constructor.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.model.cinema.KITMovieVersion;

import java.util.List;

public class CinemaMovieDetailsCinemaVersionViewModelImpl extends
    CinemaMovieDetailsCinemaVersionViewModelBase {

  public CinemaMovieDetailsCinemaVersionViewModelImpl(final KITMovieVersion version,
      final List<String> representations, final boolean hasTopMargin, final boolean hasRightMargin,
      ComponentRGBColor sectionColor) {
    super();

    // All five fields go into one transaction with one apply(); the margins are text, "8" or "0"
    // on top and "14" or "0" on the right. A null version or list throws NullPointerException
    // here.
    startTransaction()
        .topMargin(hasTopMargin ? "8" : "0")
        .rightMargin(hasRightMargin ? "14" : "0")
        .versionName(version.shortVersionName())
        .representations(buildRepresensations(representations))
        .sectionColor(sectionColor)
        .apply();
  }

  /**
   * Joins labels two per line: an odd index gets " / " before it, and any other index after the
   * first starts a new line. Example: [A, B, C] gives "A / B\nC"; an empty list gives "".
   */
  private String buildRepresensations(final List<String> representations) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < representations.size(); i++) {
      if (i > 0) {
        boolean isEven = i % 2 == 1;
        if (isEven) {
          stringBuilder.append(" / ");
        } else {
          stringBuilder.append("\n");
        }
      }
      stringBuilder.append(representations.get(i));
    }
    return stringBuilder.toString();
  }
}

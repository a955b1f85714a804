/*
 * Itch provider that builds a new FileConstReader on each get() call, passing in the LayoutReader
 * that the scope resolves with empty qualifiers.
 */
package com.evtevia.kit.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.viewmodel.layout.LayoutReader;

public final class FileConstReader_ItchProvider extends ItchNewInstanceProvider<FileConstReader> {
  @Override
  public final com.evtevia.kit.layout.FileConstReader get() {
    return new com.evtevia.kit.layout.FileConstReader(scope.get(ItchType.of(LayoutReader.class), ItchQualifierValues.empty()));
  }
}

/*
 * Returns the ReadingMapHelper built by BooksModule.provideReadingMapHelper. The factory keeps
 * only the module, because the provides method needs no inputs.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of BooksModule.provideReadingMapHelper (in the form Dagger generates).
 */
public final class BooksModule_ProvideReadingMapHelperFactory implements Factory<ReadingMapHelper> {
  private final BooksModule module;

  public BooksModule_ProvideReadingMapHelperFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public ReadingMapHelper get() {
    // Delegates to the static helper, so each get() calls the module method again.
    return provideReadingMapHelper(module);
  }

  public static BooksModule_ProvideReadingMapHelperFactory create(BooksModule module) {
    return new BooksModule_ProvideReadingMapHelperFactory(module);
  }

  public static ReadingMapHelper provideReadingMapHelper(BooksModule instance) {
    // A null from the module becomes a NullPointerException instead of an injected null.
    return Preconditions.checkNotNullFromProvides(instance.provideReadingMapHelper());
  }
}

/*
 * Supplies the AnalyticsService bound by ArticlesViewModule: both get() and the static
 * providesAnalyticsTracker call the module's providesAnalyticsTracker, and Dagger's
 * checkNotNullFromProvides makes a null result fail at once.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ArticlesViewModule_ProvidesAnalyticsTrackerFactory implements Factory<AnalyticsService> {
  private final ArticlesViewModule module;

  public ArticlesViewModule_ProvidesAnalyticsTrackerFactory(ArticlesViewModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsService get() {
    return providesAnalyticsTracker(module);
  }

  public static ArticlesViewModule_ProvidesAnalyticsTrackerFactory create(ArticlesViewModule module) {
    return new ArticlesViewModule_ProvidesAnalyticsTrackerFactory(module);
  }

  /**
   * Nothing is cached here, so each call asks the module again.
   */
  public static AnalyticsService providesAnalyticsTracker(ArticlesViewModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesAnalyticsTracker());
  }
}

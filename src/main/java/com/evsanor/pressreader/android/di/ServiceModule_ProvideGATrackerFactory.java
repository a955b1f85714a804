/*
 * Factory that exposes ServiceModule.provideGATracker to the graph; it has no dependencies, so get
 * simply calls the module through the static helper, which runs the result through
 * Preconditions.checkNotNullFromProvides before returning it.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideGATrackerFactory implements Factory<AnalyticProfileTracker> {
  private final ServiceModule module;

  public ServiceModule_ProvideGATrackerFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AnalyticProfileTracker get() {
    return provideGATracker(module);
  }

  /**
   * Static creation point; it does the same as the public constructor.
   */
  public static ServiceModule_ProvideGATrackerFactory create(ServiceModule module) {
    return new ServiceModule_ProvideGATrackerFactory(module);
  }

  public static AnalyticProfileTracker provideGATracker(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGATracker());
  }
}
